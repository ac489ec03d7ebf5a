package com.evdavan.sdk.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The search input of the friend pages: a single-line input with a clear button.
 */
public class ViewInputEditText extends EditTextWithClearButton {
    public ViewInputEditText(Context context) {
        super(context);
        setSingleLine(true);
    }

    public ViewInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
    }
}
