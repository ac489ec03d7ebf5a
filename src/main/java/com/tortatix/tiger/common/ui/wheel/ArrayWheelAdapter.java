/*
 * Wheel adapter that shows each list element as text, built on a fixed item layout and text view
 * id.
 */
package com.tortatix.tiger.common.ui.wheel;

import android.content.Context;

import com.tortatix.tiger.R;

import java.util.List;

public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

    private List<T> items;

    public ArrayWheelAdapter(Context context, List<T> items) {
        super(context, R.layout.item_wheel_view, R.id.name);
        this.items = items;
    }

    @Override
    public CharSequence getItemText(int index) {
        // Out-of-range indexes give null; CharSequence elements keep their spans, and anything
        // else is shown through toString.
        if (index >= 0 && index < items.size()) {
            T item = items.get(index);
            if (item instanceof CharSequence) {
                return (CharSequence) item;
            }
            return item.toString();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }
}
