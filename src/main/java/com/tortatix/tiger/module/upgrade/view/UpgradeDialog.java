/*
 * Builds a dialog from a fixed layout template. The title, the message or a custom view, and up to
 * two buttons are filled in from values gathered through chained setters. Callers call the Builder
 * setters in any order and then call create(). create() inflates the template, fills or hides each
 * part, and sets the window width to 90% of the display width. A button press is forwarded to the
 * stored DialogInterface listener along with the built dialog and a positive or negative button
 * code.
 */
package com.tortatix.tiger.module.upgrade.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortatix.tiger.R;

public class UpgradeDialog extends Dialog {
    
    public UpgradeDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Holds the settings until create() runs. No view is touched before then, so setter order does
     * not matter, and calling a setter again replaces the earlier value.
     */
    public static class Builder {
        private Context mContext;
        private String mTitle;
        private String mHtmlTitle;
        private String mMessage;
        private String mPositiveButtonText;
        private String mNegativeButtonText;
        private View mContentView;

        private DialogInterface.OnClickListener mPositiveButtonClickListener;
        private DialogInterface.OnClickListener mNegativeButtonClickListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setMessage(String message) {
            this.mMessage = message;
            return this;
        }

        public Builder setMessage(int message) {
            // The resource id is resolved right away with the builder's context, so the text is
            // fixed when the setter is called, not when create() runs.
            mMessage = (String) mContext.getText(message);
            return this;
        }

        public Builder setTitle(int title) {
            mTitle = (String) mContext.getText(title);
            return this;
        }

        /**
         * In create(), a non-empty HTML title takes precedence over any plain title.
         */
        public Builder setHtmlTitle(String title) {
            mHtmlTitle = title;
            return this;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setContentView(View v) {
            this.mContentView = v;
            return this;
        }

        public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) {
            mPositiveButtonText = (String) mContext.getText(positiveButtonText);
            this.mPositiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            mPositiveButtonText = positiveButtonText;
            this.mPositiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeButtonText, DialogInterface.OnClickListener listener) {
            mNegativeButtonText = (String) mContext.getText(negativeButtonText);
            this.mNegativeButtonClickListener = listener;
            return this;
        }

        @SuppressWarnings("deprecation")
        public UpgradeDialog create() {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The dialog is final so the anonymous click handlers below can capture it and pass it
            // to the caller's listeners.
            final UpgradeDialog dialog = new UpgradeDialog(mContext, R.style.Dialog);
            View view = inflater.inflate(R.layout.commom_custom_dialog_template, null);
            dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // TextUtils.isEmpty treats null and "" alike, so an empty HTML title falls back to
            // mTitle. If mTitle is also unset, the title view gets null and shows no text.
            if (!TextUtils.isEmpty(mHtmlTitle)) {
                ((TextView) view.findViewById(R.id.title)).setText(Html.fromHtml(mHtmlTitle));
            } else {
                ((TextView) view.findViewById(R.id.title)).setText(mTitle);
            }
            // A null button text hides the button with GONE, so it takes no space. A text with a
            // null listener shows the button but attaches no click handler.
            if (mPositiveButtonText != null) {
                ((Button) view.findViewById(R.id.positiveButton)).setText(mPositiveButtonText);
                if (null != mPositiveButtonClickListener) {
                    view.findViewById(R.id.positiveButton).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Forwards the press as DialogInterface.BUTTON_POSITIVE, so one
                            // listener can tell which button fired by the code it receives.
                            mPositiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            } else {
                view.findViewById(R.id.positiveButton).setVisibility(View.GONE);
            }

            if (mNegativeButtonText != null) {
                ((Button) view.findViewById(R.id.negativeButton)).setText(mNegativeButtonText);
                if (null != mNegativeButtonClickListener) {
                    view.findViewById(R.id.negativeButton).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Same forwarding as the positive button, but with
                            // DialogInterface.BUTTON_NEGATIVE.
                            mNegativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
            } else {
                view.findViewById(R.id.negativeButton).setVisibility(View.GONE);
            }

            // The message wins over the custom view. If both are set, mContentView is ignored. If
            // neither is set, the content area keeps whatever the template inflated.
            if (mMessage != null) {
                // Only text containing a closing font tag is parsed as HTML. "Size <font
                // color='red'>5MB</font>" renders in color, while "<b>new</b>" alone shows its
                // tags literally.
                if (mMessage.contains("</font>")) {
                    ((TextView) view.findViewById(R.id.message)).setText(Html.fromHtml(mMessage));
                } else {
                    ((TextView) view.findViewById(R.id.message)).setText(mMessage);
                }
            } else if (mContentView != null) {
                ((LinearLayout) view.findViewById(R.id.content)).removeAllViews();
                ((LinearLayout) view.findViewById(R.id.content)).addView(mContentView,
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            dialog.setContentView(view);
            Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            final WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
 
            // Only the width is changed. For a display 1080 px wide, lp.width becomes (int)(1080 *
            // 0.9) = 972 px.
            lp.width = (int) (display.getWidth() * 0.9); //设置宽度
            // The modified attributes must be written back with setAttributes for the new width to
            // take effect on the window.
            dialog.getWindow().setAttributes(lp);
            // This sets horizontal centering only; the vertical position is left to the window's
            // defaults.
            dialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
            return dialog;
        }
    }
}
