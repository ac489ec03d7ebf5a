package com.evdavan.pay.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Constructors are private, so instances come only from Builder. A null message or button text
 * falls back to a string resource looked up by name.
 */
public class AlertDialog extends Dialog {
    private View mCustomContentView;
    private Context mContext;
    private CharSequence mMessage;
    private View.OnClickListener mNegativeButtonListener;
    private CharSequence mNegativeButtonText;
    private View.OnClickListener mPositiveButtonListener;
    private CharSequence mPositiveButtonText;
    private int mResId;
    private TypeValue mType = TypeValue.CONFIRM;

    public enum TypeValue {
        CONFIRM,
        ALERT
    }

    private AlertDialog(Context context) {
        super(context);
        // The no-title feature must be requested before setContentView, which initView calls
        // later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.mContext = context;
    }

    private AlertDialog(Context context, int theme) {
        super(context, theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.mContext = context;
    }

    private AlertDialog(Context context, int theme, TypeValue type) {
        this(context, theme);
        this.mType = type;
    }

    private AlertDialog(Context context, TypeValue type) {
        this(context);
        this.mType = type;
    }

    /**
     * Looks up a resource by name in the app's own package. getIdentifier returns 0 when the name
     * is not found.
     */
    private int getResId(String name, String defType) {
        return this.mContext.getResources().getIdentifier(name, defType, this.mContext.getPackageName());
    }

    public void initView() {
        View contentView = LayoutInflater.from(this.mContext).inflate(getResId("pay_alert_dialog", "layout"), null);
        TextView messageTextView = (TextView) contentView.findViewById(getResId("tv_msg", "id"));
        Button positiveButton = (Button) contentView.findViewById(getResId("positiveButton", "id"));
        Button negativeButton = (Button) contentView.findViewById(getResId("negativeButton", "id"));
        // ALERT hides the negative button and clears the positive button's left
        // margin. The cast assumes the positive button's parent is a LinearLayout.
        if (this.mType == TypeValue.ALERT) {
            negativeButton.setVisibility(View.GONE);
            ((LinearLayout.LayoutParams) positiveButton.getLayoutParams()).leftMargin = 0;
        }
        Resources resources = this.mContext.getResources();
        if (messageTextView != null) {
            CharSequence string;
            // Only null falls back to the resource. An empty string is shown as it is.
            if (this.mMessage != null) {
                string = this.mMessage;
            } else {
                string = resources.getString(getResId("pay_alert_dialog_msg", "string"));
            }
            messageTextView.setText(string);
        }
        if (positiveButton != null) {
            CharSequence string;
            if (this.mPositiveButtonText != null) {
                string = this.mPositiveButtonText;
            } else {
                string = resources.getString(getResId("pay_alert_dialog_positive_text", "string"));
            }
            positiveButton.setText(string);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The listener runs first and the dialog is dismissed afterwards, even when no
                    // listener is set.
                    if (AlertDialog.this.mPositiveButtonListener != null) {
                        AlertDialog.this.mPositiveButtonListener.onClick(v);
                    }
                    AlertDialog.this.dismiss();
                }
            });
        }
        if (negativeButton != null) {
            CharSequence string;
            if (this.mNegativeButtonText != null) {
                string = this.mNegativeButtonText;
            } else {
                string = resources.getString(getResId("pay_alert_dialog_negative_text", "string"));
            }
            negativeButton.setText(string);
            negativeButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (AlertDialog.this.mNegativeButtonListener != null) {
                        AlertDialog.this.mNegativeButtonListener.onClick(v);
                    }
                    AlertDialog.this.dismiss();
                }
            });
        }
        // A custom view replaces the whole layout. The message and buttons prepared above are then
        // not displayed.
        if (this.mCustomContentView != null) {
            setContentView(this.mCustomContentView);
        } else {
            setContentView(contentView);
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    public void setCustomContentView(View customContentView) {
        this.mCustomContentView = customContentView;
    }

    public void setIcon(int resId) {
        this.mResId = resId;
    }

    public void setMessage(CharSequence message) {
        this.mMessage = message;
    }

    public void setNegativeButton(CharSequence text, View.OnClickListener listener) {
        this.mNegativeButtonText = text;
        this.mNegativeButtonListener = listener;
    }

    public void setPositiveButton(CharSequence text, View.OnClickListener listener) {
        this.mPositiveButtonText = text;
        this.mPositiveButtonListener = listener;
    }

    /**
     * Centres the window at 80% of the display width. For example, a 1080px
     * wide display gives a width of 864px.
     */
    public void show() {
        Window mWindow = getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = (int) (((double) ((WindowManager) this.mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth()) * 0.8d);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindow.setAttributes(lp);
        super.show();
    }

    public static class Builder {
        private View mCustomContentView;
        private Context mContext;
        private CharSequence mMessage;
        private View.OnClickListener mNegativeListener;
        private CharSequence mNegativeText;
        private View.OnClickListener mPositiveListener;
        private CharSequence mPositiveText;
        private int mResId;
        private int mResStyleId;
        private TypeValue mTypeValue = TypeValue.CONFIRM;
        private AlertDialog mDialog;

        public Builder(Context context) {
            this.mContext = context;
        }

        public Builder(Context context, int resStyleId) {
            this.mContext = context;
            this.mResStyleId = resStyleId;
        }

        /**
         * A style id of 0 or less uses the default theme. initView runs here, so calling the
         * dialog's setters after create() does not change what is displayed.
         */
        public AlertDialog create() {
            AlertDialog dialog;
            if (this.mResStyleId > 0) {
                dialog = new AlertDialog(this.mContext, this.mResStyleId, this.mTypeValue);
            } else {
                dialog = new AlertDialog(this.mContext, this.mTypeValue);
            }
            dialog.setIcon(this.mResId);
            dialog.setMessage(this.mMessage);
            // Touching outside does not cancel the dialog. The back key still does, because Dialog
            // is cancelable by default.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setNegativeButton(this.mNegativeText, this.mNegativeListener);
            dialog.setPositiveButton(this.mPositiveText, this.mPositiveListener);
            dialog.setCustomContentView(this.mCustomContentView);
            dialog.initView();
            this.mDialog = dialog;
            return dialog;
        }

        public void dismiss() {
            if (this.mDialog != null) {
                this.mDialog.dismiss();
            }
        }

        public Builder setAlertMessage(CharSequence message) {
            this.mMessage = message;
            return this;
        }

        /**
         * Returns void, unlike the other setters, so it cannot be chained.
         */
        public void setCustomContentView(View customContentView) {
            this.mCustomContentView = customContentView;
        }

        public Builder setIcon(int resId) {
            this.mResId = resId;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, View.OnClickListener listener) {
            this.mNegativeText = text;
            this.mNegativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, View.OnClickListener listener) {
            this.mPositiveText = text;
            this.mPositiveListener = listener;
            return this;
        }

        public Builder setTypeValue(TypeValue typeValue) {
            this.mTypeValue = typeValue;
            return this;
        }

        /**
         * Each call builds and shows a new dialog.
         */
        public AlertDialog show() {
            AlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
