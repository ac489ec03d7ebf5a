// Stand-in for the Android-PickerView fork's WheelOptions, which in this fork is an interface that
// the app implements (RegionWheelOptions, ServerWheelOptions) over the wheels of a picker view.
package com.bigkoo.pickerview.view;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public interface WheelOptions<T> {
    void setView(View view);

    void setPicker(List<T> options);

    void setPicker(List<T> options, boolean linkage);

    void setPicker(List<T> options1Items, ArrayList<ArrayList<T>> options2Items,
                   ArrayList<ArrayList<ArrayList<T>>> options3Items, boolean linkage);

    void setLabels(String label1, String label2, String label3);

    void setCyclic(boolean cyclic);

    void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3);

    int[] getCurrentItems();

    void setCurrentItems(int option1, int option2, int option3);
}
