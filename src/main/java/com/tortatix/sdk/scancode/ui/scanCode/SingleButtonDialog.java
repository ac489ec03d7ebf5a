/*
 * A dialog fragment with a title, a message and a single button. newInstance stores the three
 * texts in the arguments Bundle, which the framework keeps when the fragment is recreated.
 * onCreateView inflates the layout, binds the views through ViewInjector and fills them from that
 * Bundle. The button dismisses the dialog and then calls the listener set through
 * setButtonClickListener, if there is one.
 */
package com.tortatix.sdk.scancode.ui.scanCode;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tortatix.sdk.scancode.annotation.InjectView;
import com.tortatix.sdk.scancode.resource.ResourceHelper;
import com.tortatix.sdk.scancode.util.ViewInjector;

public final class SingleButtonDialog extends DialogFragment {

    @InjectView(name = "lib_common_title", type = "id")
    private TextView titleView;

    @InjectView(name = "lib_common_content", type = "id")
    private TextView contentView;

    @InjectView(name = "lib_common_btn", type = "id")
    private Button confirmButton;

    /**
     * Kept only in this field, not in the arguments Bundle. It is read when the button is clicked.
     */
    View.OnClickListener clickListener;

    public static SingleButtonDialog newInstance(Context context,
                                                 String title,
                                                 String content,
                                                 String button) {
        SingleButtonDialog dialog = new SingleButtonDialog();
        // The style is resolved by name, and STYLE_NO_FRAME leaves all framing to that style and
        // the layout.
        int dialogStyle = ResourceHelper.getResourceId(context, "LibCommonDialog", "style");
        dialog.setStyle(STYLE_NO_FRAME, dialogStyle);
        // These keys must match the ones read in onCreateView.
        Bundle bundle = new Bundle();
        bundle.putString("KEY_TITLE", title);
        bundle.putString("KEY_CONTENT", content);
        bundle.putString("KEY_BUTTON", button);
        dialog.setArguments(bundle);
        return dialog;
    }

    public final void setButtonClickListener(View.OnClickListener onClickListener) {
        clickListener = onClickListener;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int dialogLayoutId = ResourceHelper.getResourceId(getContext(), "sc_lib_common_dialog_one_btn", "layout");
        View dialogLayout = inflater.inflate(dialogLayoutId, null);
        ViewInjector.injectViews(this, dialogLayout);
        Bundle args = getArguments();
        // A missing key shows an empty string rather than null.
        titleView.setText(args.getString("KEY_TITLE", ""));
        contentView.setText(args.getString("KEY_CONTENT", ""));
        confirmButton.setText(args.getString("KEY_BUTTON", ""));
        // newInstance never writes "KEY_HAS_TITLE", so the default of true applies and the title
        // stays visible unless the arguments carry false.
        if (args.getBoolean("KEY_HAS_TITLE", true)) {
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs. In ScanCodeFragment, this
                // means goBack is called after the dismiss request.
                dismiss();
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
        return dialogLayout;
    }
}
