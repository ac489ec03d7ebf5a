/*
 * Shows a transparent dialog with no title and a loading text. show1 displays it under a fixed tag
 * and stores the text, which onResume applies to the view together with the stored cancelable
 * flag. setCancelable stores that flag and, when a dialog exists, applies it to both back-press
 * and outside-touch cancelling. A cancel is passed on to an optional listener.
 */
package com.tortatix.tiger.module.common;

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
    private TextView loadingText;
    private static final String TAG = LoadingDialogFragment.class.getCanonicalName();
    private CharSequence mCharSequence;
    private boolean mCancel;
    private DialogInterface.OnCancelListener mListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Transparent_Dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_widget_loading, null);
        view.setBackgroundResource(R.drawable.toast_bg);
        loadingText = (TextView) view.findViewById(R.id.loading_text);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The text and flag are applied here because the view and dialog exist only once the
        // fragment has started.
        loadingText.setText(mCharSequence);
        setCancelable(mCancel);
    }

    public void show1(FragmentManager fragmentManager) {
        show1(fragmentManager, "操作进行中...");
    }

    public void show1(FragmentManager fragmentManager, String text) {
        super.show(fragmentManager, TAG);
        // Setting the text after super.show still works, because show commits the transaction to
        // run later, before the view is created.
        mCharSequence = text;
    }

    @Override
    public void setCancelable(boolean cancelable) {
        mCancel = cancelable;
        super.setCancelable(cancelable);
        // getDialog is null until the dialog has been created, so the flag kept in mCancel is
        // applied again in onResume.
        if (getDialog() != null) {
            getDialog().setCancelable(cancelable);
            getDialog().setCanceledOnTouchOutside(cancelable);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // The listener is optional; when none is set, only the default cancel handling runs.
        if (mListener != null) {
            mListener.onCancel(dialog);
        }
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        mListener = listener;
    }
}
