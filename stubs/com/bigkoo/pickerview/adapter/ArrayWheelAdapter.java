// Stand-in for the Android-PickerView fork's list adapter com.bigkoo.pickerview.adapter.ArrayWheelAdapter.
// An item shows its getPickerViewText() when it has one, else its toString().
package com.bigkoo.pickerview.adapter;

import java.lang.reflect.Method;
import java.util.List;

public class ArrayWheelAdapter<T> {
    public static final int DEFAULT_LENGTH = 4;

    private final List<T> items;
    private final int length;

    public ArrayWheelAdapter(List<T> items) {
        this(items, DEFAULT_LENGTH);
    }

    public ArrayWheelAdapter(List<T> items, int length) {
        this.items = items;
        this.length = length;
    }

    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }

    public Object getItem(int index) {
        if (index >= 0 && index < getItemsCount()) {
            return items.get(index);
        }
        return "";
    }

    public int indexOf(Object o) {
        return items == null ? -1 : items.indexOf(o);
    }

    public String getItemText(int index) {
        Object item = getItem(index);
        if (item == null) {
            return "";
        }
        try {
            Method m = item.getClass().getMethod("getPickerViewText");
            Object text = m.invoke(item);
            return text == null ? "" : text.toString();
        } catch (Exception e) {
            return item.toString();
        }
    }
}
