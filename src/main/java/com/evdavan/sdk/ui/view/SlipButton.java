package com.evdavan.sdk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

/**
 * An on/off switch; a tap flips it and tells the listener.
 */
public class SlipButton extends android.widget.Switch {
    public interface OnChangedListener {
        void onChanged(View v, boolean checkState);
    }

    private OnChangedListener listener;

    public SlipButton(Context context) {
        super(context);
        init();
    }

    public SlipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (listener != null) {
                    listener.onChanged(SlipButton.this, isChecked);
                }
            }
        });
    }

    public void setOnChangedListener(OnChangedListener listener) {
        this.listener = listener;
    }

    public boolean getStatus() {
        return isChecked();
    }

    /**
     * Sets the state without telling the listener.
     */
    public void setStatus(boolean status) {
        OnChangedListener saved = listener;
        listener = null;
        setChecked(status);
        listener = saved;
    }
}
