/*
 * Shows a dialog without a title bar that holds a key code and how many people have already taken
 * it, and lets the user copy the code or close the dialog. newInstance stores both values in the
 * fragment arguments. onCreateView maps the views, attaches one shared click listener to both
 * buttons and renders the values as HTML with highlighting. The listener relies on the key and the
 * Context saved during onCreateView, so the buttons act only after the view exists.
 */
package com.tortatix.tiger.module.shop.detail;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.tortatix.tiger.R;
import com.tortatix.tiger.common.NoDoubleClickListener;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.util.ViewMappingUtils;
import com.tortatix.tiger.util.ui.ToastManager;

/**
 * 领取免费淘号状态弹出框
 */
public class FreeKeyCodeDialogFragment extends DialogFragment {

    /**
     * Argument keys written by newInstance and read back in initDatas.
     */
    public static final String TAOHAO_KEY = "TAOHAO_KEY";
    public static final String RETURN_NUM = "RETURN_NUM";

    @ViewMapping(id = R.id.tv_key_msg)
    private TextView mTvKeyMsg;

    @ViewMapping(id = R.id.tv_alert_msg)
    private TextView mTvAlertMsg;

    @ViewMapping(id = R.id.sign_dismiss_btn)
    private TextView mSignDismissBtn;

    @ViewMapping(id = R.id.get_award_button)
    private TextView mGetAwardButton;

    private Context mContext;
    private String mTaohaoKey;

    private int mReturnNum;

    /**
     * The values go into the fragment arguments rather than fields, so they are restored with the
     * fragment when it is recreated.
     */
    public static FreeKeyCodeDialogFragment newInstance(String taohaoKey, int returnNum) {
        FreeKeyCodeDialogFragment fragment = new FreeKeyCodeDialogFragment();
        Bundle args = new Bundle();
        args.putString(TAOHAO_KEY, taohaoKey);
        args.putInt(RETURN_NUM, returnNum);
        fragment.setArguments(args);
        return fragment;

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_taohao_dialog, container, false);
        ViewMappingUtils.mapView(this, view);
        // Saved for the click listener, which needs a Context to reach the clipboard service.
        mContext = getActivity();
        initActions();
        initDatas();
        return view;
    }

    private void initDatas() {
        mTaohaoKey = getArguments().getString(TAOHAO_KEY);
        // A missing count reads as 0 (the Bundle.getInt default), and a missing key reads as null.
        mReturnNum = getArguments().getInt(RETURN_NUM);
        // The count is spliced into HTML and highlighted; for example, returnNum 3 renders as
        // "此号已有3人淘过…" with the 3 colored.
        mTvAlertMsg.setText(Html.fromHtml("此号已有<font color='#fa694c'>" + mReturnNum + "</font>人淘过,所淘号码可能已被使用，请多尝试！"));
        mTvKeyMsg.setText(Html.fromHtml("卡号 <font color='#fa694c'>" + mTaohaoKey + "</font>"));
    }

    private void initActions() {
        mSignDismissBtn.setOnClickListener(mNoDoubleClickListener);
        mGetAwardButton.setOnClickListener(mNoDoubleClickListener);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the title bar so only the inflated layout shows.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * One listener serves both buttons by branching on the view id; NoDoubleClickListener filters
     * out repeated quick taps.
     */
    private NoDoubleClickListener mNoDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.get_award_button:
                    // With an empty or null key, nothing is copied and no toast is shown.
                    if(!TextUtils.isEmpty(mTaohaoKey)){
                        // API 11 and above use the ClipData-based clipboard, and older devices use
                        // the text-only one. Either way the dialog stays open after the toast.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("newPlainTextLabel", mTaohaoKey);
                            clipboard.setPrimaryClip(clip);
                        } else {
                            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                            clipboard.setText(mTaohaoKey);
                        }
                        ToastManager.getInstance().makeToast("复制成功", false);
                    }
                    break;
                case R.id.sign_dismiss_btn:
                    dismiss();
                    break;
            }

        }
    };

}
