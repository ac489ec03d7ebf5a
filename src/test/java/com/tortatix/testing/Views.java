package com.tortatix.testing;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

/** What a screen shows, read in tests: the texts of a view tree or of a list's rows. */
public final class Views {
    private Views() {
    }

    /** Whether a row of the list shows the text. */
    public static boolean shows(ListView list, String text) {
        Adapter adapter = list == null ? null : list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (contains(adapter.getView(i, null, list), text)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the view or one below it is a TextView showing the text. */
    public static boolean contains(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (contains(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
