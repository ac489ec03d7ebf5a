/*
 * Shows a modal loading dialog with a text message and an optional cancel callback. show1 commits
 * the fragment under a fixed tag and stores the message. The show transaction runs later, so
 * onResume is where the message and the cancelable flag reach the views. setCancelable records the
 * flag so onResume can reapply it, and also pushes it to a dialog that already exists. onCancel
 * passes a cancel on to the listener registered with setOnCancelListener.
 */
package com.tortatix.tiger.module.shop;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortatix.tiger.R;

public class LoadingDialogFragment extends DialogFragment {
    private static final String TAG = LoadingDialogFragment.class.getCanonicalName();
    private DialogInterface.OnCancelListener mListener;
    private CharSequence mCharSequence;

    private TextView loadingText;

    /**
     * Last value passed to setCancelable; it defaults to false, so the dialog cannot be dismissed
     * unless setCancelable(true) was called before onResume.
     */
    private boolean mCancel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Transparent_Dialog);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View viewLoading = LayoutInflater.from(getActivity()).inflate(R.layout.widget_loading, null);
        viewLoading.setBackgroundResource(R.drawable.toast_bg);
        loadingText = (TextView) viewLoading.findViewById(R.id.loading_text);
        return viewLoading;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadingText.setText(mCharSequence);
        setCancelable(mCancel);
    }

    /**
     * Shows the dialog with a default in-progress message.
     */
    public void show1(FragmentManager manager) {
        show1(manager, "操作进行中...");
    }

    public void show1(FragmentManager manager, String text) {
        super.show(manager, TAG);
        mCharSequence = text;
    }

    @Override
    public void setCancelable(boolean cancelable) {
        mCancel = cancelable;
        super.setCancelable(cancelable);
        // Before the dialog is created getDialog() is null; the stored flag is applied later in
        // onResume instead.
        if (getDialog() != null) {
            getDialog().setCancelable(cancelable);
            getDialog().setCanceledOnTouchOutside(cancelable);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mListener != null) {
            mListener.onCancel(dialog);
        }
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        mListener = listener;
    }
}
