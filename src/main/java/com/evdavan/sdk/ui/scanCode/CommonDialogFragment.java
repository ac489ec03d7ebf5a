/*
 * Builds a single-button, frameless message dialog whose title, message and button text travel in
 * the fragment's arguments Bundle. The two static factories fill that Bundle, and onCreateView
 * inflates the layout, injects the annotated views and copies the Bundle values into them. A
 * caller-supplied click listener runs after the dialog has dismissed itself. Callers here create
 * the dialog, set the listener, make it non-cancelable and then show it.
 */
package com.evdavan.sdk.ui.scanCode;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evdavan.sdk.annotation.ViewId;
import com.evdavan.sdk.common.ResourceUtil;
import com.evdavan.sdk.util.ViewInjector;

public final class CommonDialogFragment extends DialogFragment {

    @ViewId(name = "lib_common_title", type = "id")
    private TextView titleView;
    @ViewId(name = "lib_common_content", type = "id")
    private TextView contentView;
    @ViewId(name = "lib_common_btn", type = "id")
    private Button confirmButton;

    /**
     * Held only in this field and not in the arguments Bundle; when it is null the button just
     * dismisses the dialog.
     */
    OnClickListener onButtonClickListener;


    public static CommonDialogFragment createWithoutTitle(Context context, String content, String okButtonName) {
        CommonDialogFragment fragment = new CommonDialogFragment();
        fragment.setStyle(DialogFragment.STYLE_NO_FRAME, ResourceUtil.getResId(context, "LibCommonDialog", "style"));
        Bundle bundle = new Bundle();
        bundle.putString("KEY_CONTENT", content);
        bundle.putString("KEY_BUTTON", okButtonName);
        // No KEY_TITLE is stored, and this false flag is what hides the title view, since
        // onCreateView otherwise defaults to showing it.
        bundle.putBoolean("KEY_HAS_TITLE", false);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static CommonDialogFragment createWithTitle(Context context, String title, String content, String okButtonName) {
        CommonDialogFragment fragment = new CommonDialogFragment();
        fragment.setStyle(DialogFragment.STYLE_NO_FRAME, ResourceUtil.getResId(context, "LibCommonDialog", "style"));
        Bundle bundle = new Bundle();
        bundle.putString("KEY_TITLE", title);
        bundle.putString("KEY_CONTENT", content);
        bundle.putString("KEY_BUTTON", okButtonName);
        // KEY_HAS_TITLE is left out, so onCreateView reads its default of true and the title stays
        // visible.
        fragment.setArguments(bundle);
        return fragment;
    }

    public final void setOnButtonClickListener(OnClickListener listener) {
        onButtonClickListener = listener;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtil.getResId(getContext(), "lib_common_dialog_one_btn", "layout"), null);
        // Must run before the setText calls below, which rely on the injected fields having been
        // filled from this inflated view.
        ViewInjector.inject(this, view);
        Bundle arguments = getArguments();
        // Missing keys fall back to an empty string, as KEY_TITLE does in a dialog built by
        // createWithoutTitle.
        titleView.setText(arguments.getString("KEY_TITLE", ""));
        contentView.setText(arguments.getString("KEY_CONTENT", ""));
        confirmButton.setText(arguments.getString("KEY_BUTTON", ""));
        if (arguments.getBoolean("KEY_HAS_TITLE", true)) {
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Dismisses first, so the listener runs once the dialog is closed, for example
                // when it resumes scanning or leaves the page.
                dismiss();
                if (onButtonClickListener != null) {
                    onButtonClickListener.onClick(v);
                }
            }
        });
        return view;
    }

}
