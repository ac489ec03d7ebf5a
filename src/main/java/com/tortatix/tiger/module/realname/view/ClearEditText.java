/*
 * An EditText that shows a clear icon at its right edge while focused and non-empty, and empties
 * itself when a touch ends on that icon. Every constructor runs init, which sizes the icon and
 * registers the view as its own focus and text listener; those callbacks toggle the icon via
 * setClearIconVisible.
 */
package com.tortatix.tiger.module.realname.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.tortatix.tiger.R;

public class ClearEditText extends EditText implements TextWatcher, View.OnFocusChangeListener {

    private Drawable mDrawable;

    public ClearEditText(Context context) {
        super(context);
        init(context);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ClearEditText(Context context, AttributeSet attrs,
                         int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mDrawable = ContextCompat.getDrawable(context, R.drawable.icon_clear_button);
        // The icon side equals the font's top-to-bottom line height; bounds must be set because
        // setCompoundDrawables does not size drawables.
        int h = (int)(getPaint().getFontMetrics().bottom-getPaint().getFontMetrics().top);
        mDrawable.setBounds(0, 0,h,h);
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
        setFocusable(true);
    }

    /**
     * 判断是否应该显示删除按钮
     */
    protected void setClearIconVisible(boolean visible) {
        Drawable right = visible ? mDrawable : null;
        // Slots 0, 1 and 3 are left, top and bottom and are kept, so only the right slot changes.
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        performClick();
        // Clear the text when the touch is released on the clear icon
        if (event.getAction() == MotionEvent.ACTION_UP
                && getCompoundDrawables()[2] != null) {
            // The hit area runs from where the right drawable starts to the inner edge of the
            // plain right padding; e.g. width 300, total right padding 60, right padding 10 gives
            // x between 240 and 290.
            boolean touchable = event.getX() > (getWidth()
                    - getTotalPaddingRight())
                    && (event.getX() < ((getWidth() - getPaddingRight())));
            if (touchable) {
                // This fires onTextChanged, which hides the icon while focused.
                this.setText("");
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Text set while unfocused leaves the icon hidden.
        if (hasFocus()) {
            setClearIconVisible(getText().length() > 0);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }
}
