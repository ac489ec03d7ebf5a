/*
 * Shows the name, ID number and contact passed in the fragment arguments, asks the user to
 * confirm, and then submits the name and ID number through AccountLikeDownloader on a background
 * task. The host activity is captured as the result listener in onAttach. onCreateView maps the
 * views before initView fills them from the arguments. Pressing submit opens a confirmation
 * dialog, and its positive button starts SaveUserIdentificationTask. On a zero result code the
 * task shows the returned data, notifies the listener, posts an update event and finishes the
 * activity. The shared flag mIsAuthenticateSucceed then turns any later submit press into a plain
 * finish.
 */
package com.tortatix.tiger.module.realname.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.syvetro.os.PriorityAsyncTask;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ActionEvent;
import com.tortatix.tiger.common.ActionType;
import com.tortatix.tiger.common.NoDoubleClickListener;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.net.bean.UserResult;
import com.tortatix.tiger.common.ui.CustomDialog;
import com.tortatix.tiger.module.BaseFragment;
import com.evdavan.sdk.bean.UserIdentification;
import com.tortatix.tiger.module.common.LoadingDialogFragment;
import com.tortatix.tiger.module.person.net.AccountLikeDownloader;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.DfgaUtils;
import com.tortatix.tiger.util.ViewMappingUtils;
import com.tortatix.tiger.util.ui.ToastManager;

import de.greenrobot.event.EventBus;

public class RealNameSubmitFragment extends BaseFragment {

    /**
     * These view fields are filled by ViewMappingUtils.mapView in onCreateView and are null before
     * it runs.
     */
    @ViewMapping(id = R.id.check_hint)
    private TextView mHint;
    @ViewMapping(id = R.id.realname)
    private TextView mRealName;
    @ViewMapping(id = R.id.id_card)
    private TextView mIdCard;
    @ViewMapping(id = R.id.contact_information)
    private TextView mContact;
    @ViewMapping(id = R.id.submit)
    private Button mSubmit;

    /**
     * Created on each onCreateView; its saveUserIdentification is called from the task's
     * background thread.
     */
    private AccountLikeDownloader mDownloader;
    /**
     * Both values are read from the arguments in initView and sent unchanged to
     * saveUserIdentification; without an arguments bundle they stay null.
     */
    private String mNumber, mName;
    private boolean mNeedCheck;

    private SaveUserIdentificationTask mSaveRealNameTask;
    /**
     * Becomes true only after the server returns code 0.
     */
    private boolean mIsAuthenticateSucceed = false;
    /**
     * One dialog instance is shared by every task run: shown in onPreExecute and dismissed in
     * onPostExecute.
     */
    private LoadingDialogFragment mLoadingDialogFragment = new LoadingDialogFragment();

    private UserIdentificationResultListener mListener;

    /**
     * The host activity must implement this, because onAttach casts it.
     */
    public interface UserIdentificationResultListener {
        void setResult(boolean isSuccess);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.fragment_realname_submit, container, false);
        // This must run before initView, which writes into the mapped views.
        ViewMappingUtils.mapView(this, view);

        mDownloader = new AccountLikeDownloader(mActivity);

        initView();
        initListener();
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement the interface makes this cast throw ClassCastException.
        mListener = (UserIdentificationResultListener) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a task that finishes after detach does not report to the old activity;
        // onPostExecute checks for null.
        mListener = null;
    }

    private void initView() {
        Bundle bundle = getArguments();
        // Without arguments the views keep their layout text and mName and mNumber stay null.
        if (bundle == null) {
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(getString(R.string.please_confirm_information));
        // 用于给（）及里面的内容上色
        ForegroundColorSpan colorSpan =
                new ForegroundColorSpan(getColorRes(R.color.color_c5c5c5));
        // The span runs from the first full-width opening parenthesis to the end of the string, so
        // only the bracketed part is greyed.
        builder.setSpan(colorSpan, builder.toString().indexOf("（"), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mHint.setText(builder);

        // Missing keys fall back to an empty string or false.
        mName = bundle.getString("name", "");
        mNumber = bundle.getString("id_number", "");
        mNeedCheck = bundle.getBoolean("need_check", false);

        mRealName.setText(getString(R.string.user_name, mName));
        mIdCard.setText(getString(R.string.id_card, mNumber));

        String contact = bundle.getString("contact", "");
        // Empty contact sets empty text; text that already contains the checked label is shown as
        // is; anything else, such as "12345", is formatted into the contact_information template.
        if (!TextUtils.isEmpty(contact)) {
            if (contact.contains("联系方式")) {
                mContact.setText(bundle.getString("contact", ""));
            } else {
                mContact.setText(getString(R.string.contact_information, bundle.getString("contact", "")));
            }
        } else {
            mContact.setText(bundle.getString("contact", ""));
        }
    }

    private void initListener() {
        mSubmit.setOnClickListener(mNoDoubleClickListener);
    }

    private NoDoubleClickListener mNoDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            // Only the submit id is handled, and the analytics event is uploaded whether the
            // screen finishes or the dialog opens.
            switch (v.getId()) {
                case R.id.submit:
                    // After a successful save the button no longer resubmits; it only closes the
                    // screen.
                    if (mIsAuthenticateSucceed) {
                        if (!getActivity().isFinishing()) {
                            getActivity().finish();
                        }
                    } else {
                        showConfirmDialog();
                    }
                    DfgaUtils.uploadEvent(getContext(), "wd_shimingrenzheng_tijiaoxinxi");
                    break;
            }
        }
    };

    private void showConfirmDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        builder.setMessage(R.string.sure_to_submit);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.submit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A new task is built for every confirmation, and mSaveRealNameTask keeps only the
                // latest one.
                mSaveRealNameTask = new SaveUserIdentificationTask();
                AsyncTaskUtils.executeTask(mSaveRealNameTask);
                dialog.dismiss();
                DfgaUtils.uploadEvent(getContext(), "wd_shimingrenzheng_ercitishi_queren");
            }
        });

        builder.create().show();
    }

    /**
     * The hint is hidden and the button text reset even when the server returned no
     * identification.
     */
    private void showRealNameInformation(UserIdentification userIdentification) {
        mHint.setVisibility(View.GONE);
        mSubmit.setText(R.string.submit);

        if (userIdentification == null) {
            return;
        }

        mRealName.setText(getString(R.string.user_name, userIdentification.getRealName()));
        mIdCard.setText(getString(R.string.id_card, userIdentification.getIdNumber()));

        // The contact row is hidden for a null contact, but its text is still set from the
        // template.
        mContact.setVisibility(userIdentification.getContactInfo() == null ? View.GONE : View.VISIBLE);
        mContact.setText(getString(R.string.contact_information, userIdentification.getContactInfo()));
    }

    /**
     * This is an inner class so it can read the fragment's fields and views directly.
     */
    class SaveUserIdentificationTask extends PriorityAsyncTask<Void, Void, UserResult<UserIdentification>> {
        @Override
        protected void onPreExecute(Void... params) {
            super.onPreExecute(params);
            mLoadingDialogFragment.show1(getFragmentManager());
        }

        @Override
        protected UserResult<UserIdentification> doInBackground(Void... params) {
            // This runs off the UI thread, passing the values captured in initView.
            return mDownloader.saveUserIdentification(mNumber, mName, mNeedCheck);
        }

        @Override
        protected void onPostExecute(UserResult<UserIdentification> result) {
            // When the fragment has no activity any more, the method returns without touching
            // views or the listener.
            if (getActivity() == null) {
                return;
            }

            super.onPostExecute(result);
            mLoadingDialogFragment.dismiss();
            // A null result or any non-zero code shows the failure toast and leaves the flag
            // false, so the user can submit again.
            if (result != null && result.getCode() == 0) {
                mIsAuthenticateSucceed = true;
                showRealNameInformation(result.getContentResult());
                ToastManager.getInstance().makeToast(R.string.real_name_success, true);

                // The verify event is posted only when a listener is attached.
                if (mListener != null) {
                    mListener.setResult(true);
                    EventBus.getDefault().post(new ActionEvent<String>(ActionType.UPDATE_VERIFY, "true"));
                }

                if (!getActivity().isFinishing()) {
                    getActivity().finish();
                }
            } else {
                ToastManager.getInstance().makeToast(R.string.real_name_fail, true);
            }

        }
    }
}
