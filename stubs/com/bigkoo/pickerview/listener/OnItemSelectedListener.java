// Stand-in for the Android-PickerView fork's wheel callback com.bigkoo.pickerview.listener.OnItemSelectedListener.
package com.bigkoo.pickerview.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
