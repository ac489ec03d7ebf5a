/*
 * Shows the real-name form in one of two modes chosen from the arguments. In input mode, name, ID
 * and contact are entered, validated and passed in a Bundle to RealNameSubmitFragment. In display
 * mode, for an already authenticated user, the fields are made read-only and filled from the
 * server. The change_check view toggles mNeedCheck in both modes: in input mode it flips locally,
 * while in display mode it opens InputIdNumberFragment, and only after that ID is verified does
 * UpdateNeedCheckFlagTask save the inverted flag, flip it locally and post an UPDATE_CHECK event.
 * onCreateView binds the views with ViewMappingUtils.mapView, which has to run before initView and
 * initListener use them.
 */
package com.tortatix.tiger.module.realname.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvetro.os.PriorityAsyncTask;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.AccountManager;
import com.tortatix.tiger.common.ActionEvent;
import com.tortatix.tiger.common.ActionType;
import com.tortatix.tiger.common.NoDoubleClickListener;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.net.bean.UserResult;
import com.tortatix.tiger.common.ui.CustomDialog;
import com.tortatix.tiger.module.BaseFragment;
import com.evdavan.sdk.bean.UserIdentification;
import com.tortatix.tiger.module.common.LoadingDialogFragment;
import com.tortatix.tiger.module.person.bean.UserBean;
import com.tortatix.tiger.module.person.net.AccountLikeDownloader;
import com.tortatix.tiger.module.realname.RealNameActivity;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.DfgaUtils;
import com.tortatix.tiger.util.StringUtils;
import com.tortatix.tiger.util.ViewMappingUtils;
import com.tortatix.tiger.util.ViewUtils;
import com.tortatix.tiger.util.ui.ToastManager;

import de.greenrobot.event.EventBus;

public class RealNameInputFragment extends BaseFragment {
    /**
     * These keys name both the arguments this fragment reads and the entries of the Bundle it
     * hands to RealNameSubmitFragment.
     */
    public static final String ALREADY_AUTHENTICATED = "already";
    public static final String REALNAME_AUTHENTICATION_NAME = "name";
    public static final String REALNAME_AUTHENTICATION_IDNUMBER = "id_number";
    public static final String REALNAME_AUTHENTICATION_CONTACT = "contact";
    public static final String REALNAME_AUTHENTICATION_NEED_CHECK = "need_check";
    public static final String REALNAME_GET_EMAIL_FROM_CENTER = "email_from_center";

    /**
     * An age from StringUtils.getAge below this opens the under-age dialog instead of moving on
     * directly.
     */
    private static final int AGE_MIN = 18;

    @ViewMapping(id = R.id.input_name)
    private EditText mInputName;
    @ViewMapping(id = R.id.input_id)
    private EditText mInputId;
    @ViewMapping(id = R.id.input_contact)
    private EditText mInputContact;
    @ViewMapping(id = R.id.confirm)
    private Button mSubmit;
    @ViewMapping(id = R.id.contact_show)
    private TextView mContact;
    @ViewMapping(id = R.id.realname_prompt)
    private TextView mRealNamePrompt;
    @ViewMapping(id = R.id.change_check)
    private TextView mChangeCheck;
    @ViewMapping(id = R.id.contact_information_hint)
    private TextView mInformationHint;
    /**
     * Kept equal to mChangeCheck's selected state: taken from the arguments, replaced by the
     * server value in display mode, and flipped by trigger.
     */
    private boolean mNeedCheck = false;
    private boolean mIsAuthenticated;
    /**
     * Shown only when the current account has no cellphone; it defaults to "" when the argument is
     * absent.
     */
    private String mEmailFromCenter;
    private LoadingDialogFragment mLoadingDialogFragment = new LoadingDialogFragment();
    private GetUserIdentificationTask mGetUserIdentificationTask;
    private UpdateNeedCheckFlagTask mUpdateNeedCheckFlagTask;
    /**
     * Created in onCreateView and used from the background threads of both tasks.
     */
    private AccountLikeDownloader mDownloader;

    /**
     * Moves on only when input is valid and the age is at least AGE_MIN; the under-age path
     * reaches the same switch through the dialog button in checkAge.
     */
    private void serverCheckId() {
        if (checkInput()) {
            if (checkAge()) {
                ((RealNameActivity) getActivity()).switchFragment(this, new RealNameSubmitFragment(), generateBundle());
            }
        }
    }

    private boolean checkInput() {
        String userName = mInputName.getText().toString();
        String userId = mInputId.getText().toString();
        // The name needs at least two characters; isEmpty also covers the empty field.
        if (TextUtils.isEmpty(userName) || userName.length() < 2) {
            ToastManager.getInstance().makeToast(R.string.input_name_error, true);
            return false;
        }
        if (!StringUtils.isIDNumber(userId)) {
            ToastManager.getInstance().makeToast(R.string.input_id_error, true);
            return false;
        }
        // A hidden contact field is skipped entirely, so only name and ID are checked.
        if (mInputContact.getVisibility() == View.GONE) {
            return true;
        }
        if (mInputContact.getText().toString().indexOf("@") > 0) {
            if (!StringUtils.isEmail(mInputContact.getText().toString())) {
                ToastManager.getInstance().makeToast(R.string.email_format_error, true);
                return false;
            }
        } else {
            if (!StringUtils.isPhoneNumber(mInputContact.getText().toString())) {
                ToastManager.getInstance().makeToast(R.string.phone_format_error, true);
                return false;
            }
        }
        return true;
    }

    private boolean checkAge() {
        // The age is derived from the ID text; for example, 17 opens the dialog and returns false.
        int age = StringUtils.getAge(mInputId.getText().toString());
        if (age < AGE_MIN) {
            // The single button still switches to RealNameSubmitFragment with the same bundle, so
            // an under-age user goes on after acknowledging. Returning false keeps serverCheckId
            // from switching a second time.
            CustomDialog.createOneButtonDialog(getActivity(), getStringRes(R.string.age_below_18), getStringRes(R.string.confirm),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((RealNameActivity) getActivity()).switchFragment(RealNameInputFragment.this,
                                    new RealNameSubmitFragment(), generateBundle());
                        }
                    }).show();
            return false;
        }
        return true;
    }

    private void initListener() {
        mSubmit.setOnClickListener(mNoDoubleClickListener);
        mChangeCheck.setOnClickListener(mNoDoubleClickListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflater comes from mActivity rather than the one passed in.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.fragment_realname_input, container, false);
        // Fills every @ViewMapping field from the inflated view; the calls below depend on those
        // fields being set.
        ViewMappingUtils.mapView(this, view);
        mDownloader = new AccountLikeDownloader(getActivity());
        initView();
        initListener();
        return view;
    }

    private void initView() {
        Bundle arguments = getArguments();
        // The arguments Bundle must exist: if getArguments returns null, this line throws a
        // NullPointerException.
        mIsAuthenticated = arguments.getBoolean(ALREADY_AUTHENTICATED, false);
        mNeedCheck = arguments.getBoolean(REALNAME_AUTHENTICATION_NEED_CHECK, false);
        mEmailFromCenter = arguments.getString(REALNAME_GET_EMAIL_FROM_CENTER, "");
        // In display mode, read-only styling is applied first, then the server fetch fills the
        // fields.
        if (mIsAuthenticated) {
            initDisplayContent();
            if (mGetUserIdentificationTask == null) {
                mGetUserIdentificationTask = new GetUserIdentificationTask();
            }
            AsyncTaskUtils.executeTask(mGetUserIdentificationTask);
        } else {
            initInputContent();
        }
        // In display mode this initial state is overwritten when GetUserIdentificationTask
        // succeeds.
        mChangeCheck.setSelected(mNeedCheck);
    }

    private void initInputContent() {
        UserBean userInfo = AccountManager.getInstance().getCurrentAccount(getActivity());
        // Contact precedence: the account's masked cellphone, then the masked email from the
        // center, else the editable contact field is shown instead of the text.
        if (!TextUtils.isEmpty(userInfo.getCellphone())) {
            String phoneStr = getString(R.string.phone_type);
            mContact.setText(getString(R.string.show_contact, phoneStr + StringUtils.getCoveredPhone(userInfo.getCellphone())));
        } else if (!TextUtils.isEmpty(mEmailFromCenter)) {
            String emailStr = getString(R.string.email_type);
            mContact.setText(getString(R.string.show_contact, emailStr + StringUtils.getCoveredEmail(mEmailFromCenter)));
        } else {
            mContact.setVisibility(View.GONE);
            mInputContact.setVisibility(View.VISIBLE);
        }
        mInformationHint.setVisibility(View.VISIBLE);
        mInformationHint.setText(getStringRes(R.string.contact_information_input_hint));
    }

    private void initDisplayContent() {
        // 7 dp is converted to pixels and used as the left padding for all three fields.
        int padding = ViewUtils.dip2px(mActivity, 7);
        // The fields become non-focusable and lose their backgrounds and hints, so they can't be
        // edited.
        mInputContact.setFocusable(false);
        mInputName.setFocusable(false);
        mInputId.setFocusable(false);
        mInputContact.setBackground(null);
        mInputName.setBackground(null);
        mInputId.setBackground(null);
        mInputContact.setVisibility(View.VISIBLE);
        mContact.setVisibility(View.GONE);
        mRealNamePrompt.setVisibility(View.GONE);
        mSubmit.setVisibility(View.GONE);
        mInformationHint.setVisibility(View.VISIBLE);
        mInputContact.setHint("");
        mInputId.setHint("");
        mInputName.setHint("");

        // The casts require a LinearLayout parent, and a different parent would throw
        // ClassCastException; the top margins become 29 dp and 50 dp.
        LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) mInputName.getLayoutParams();
        lp1.setMargins(lp1.leftMargin, ViewUtils.dip2px(mActivity, 29), lp1.rightMargin, lp1.bottomMargin);

        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) mChangeCheck.getLayoutParams();
        lp2.setMargins(lp2.leftMargin, ViewUtils.dip2px(mActivity, 50), lp2.rightMargin, lp2.bottomMargin);

        mInputContact.setPadding(padding, 0, 0, 0);
        mInputName.setPadding(padding, 0, 0, 0);
        mInputId.setPadding(padding, 0, 0, 0);
    }

    /**
     * 提交按钮与校验开关的点击事件监听NoDoubleClickListener
     */
    private NoDoubleClickListener mNoDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.change_check:
                    // For an authenticated user the toggle requires ID re-verification; otherwise
                    // it flips locally and is only sent later in the bundle.
                    if (mIsAuthenticated) {
                        showIdNumberVerifyDialog();
                    } else {
                        trigger(mChangeCheck);
                    }
                    // The event is uploaded on every click of the toggle, in either branch.
                    DfgaUtils.uploadEvent(getContext(), "wd_shimingrenzheng_kaiguan");
                    break;
                case R.id.confirm:
                    serverCheckId();
                    DfgaUtils.uploadEvent(getContext(), "wd_shimingrenzheng_queren");
                    break;
                default:
                    break;
            }
        }
    };

    private Bundle generateBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(REALNAME_AUTHENTICATION_NAME, mInputName.getText().toString());
        bundle.putString(REALNAME_AUTHENTICATION_IDNUMBER, mInputId.getText().toString());
        bundle.putBoolean(REALNAME_AUTHENTICATION_NEED_CHECK, mNeedCheck);
        // When the field is hidden, the contact sent is mContact's displayed text, which is the
        // formatted, masked string set in initInputContent.
        if (mInputContact.getVisibility() == View.VISIBLE) {
            bundle.putString(REALNAME_AUTHENTICATION_CONTACT, mInputContact.getText().toString());
        } else {
            bundle.putString(REALNAME_AUTHENTICATION_CONTACT, mContact.getText().toString());
        }
        return bundle;
    }

    private void trigger(TextView tv) {
        // Both values are inverted rather than set, so they stay in step only if they were equal
        // beforehand.
        tv.setSelected(!tv.isSelected());
        mNeedCheck = !mNeedCheck;
    }

    private void showIdNumberVerifyDialog() {
        InputIdNumberFragment fragment = new InputIdNumberFragment();
        fragment.setOnCheckResultListener(new InputIdNumberFragment.OnCheckResultListener() {
            @Override
            public void onResultSuccess(String idNumber) {
                // Pops the back stack at once, before the save task starts.
                getActivity().getSupportFragmentManager().popBackStackImmediate();
                if (mUpdateNeedCheckFlagTask == null) {
                    mUpdateNeedCheckFlagTask = new UpdateNeedCheckFlagTask();
                }
                // Started with execute, not AsyncTaskUtils.executeTask, and the verified ID is
                // passed as params[0].
                mUpdateNeedCheckFlagTask.execute(idNumber);
            }

            @Override
            public void onConfirm() {
                // do nothing
            }
        });
        ((RealNameActivity) mActivity).switchFragment(this, fragment, null);
    }

    private class GetUserIdentificationTask extends PriorityAsyncTask<Void, Void, UserResult<UserIdentification>> {

        @Override
        protected void onPreExecute(Void... params) {
            super.onPreExecute(params);
            mLoadingDialogFragment.show1(getFragmentManager());
        }

        @Override
        protected UserResult<UserIdentification> doInBackground(Void... params) {
            return mDownloader.getUserIdentification();
        }

        @Override
        protected void onPostExecute(UserResult<UserIdentification> result) {
            if (getActivity() == null) {
                return;
            }
            mLoadingDialogFragment.dismiss();
            // All four conditions must hold; otherwise a toast is shown and the read-only fields
            // stay as they were.
            if (result != null && result.getCode() == 0 && result.getContentResult() != null
                    && result.getContentResult().getRealName() != null) {
                UserIdentification identification = result.getContentResult();
                mInputName.setText(getString(R.string.user_name, identification.getRealName()));
                mInputId.setText(getString(R.string.id_card, identification.getIdNumber()));
                // The contact field is hidden when the server returns no contact.
                mInputContact.setVisibility(identification.getContactInfo() == null ? View.GONE : View.VISIBLE);
                mInputContact.setText(getString(R.string.contact_information, identification.getContactInfo()));
                // The server's flag replaces the value taken from the arguments.
                mNeedCheck = identification.isNeedCheck();
                mChangeCheck.setSelected(mNeedCheck);
            } else {
                ToastManager.getInstance().makeToast(R.string.get_identification_failed, true);
            }
            mGetUserIdentificationTask = null;
        }
    }

    private class UpdateNeedCheckFlagTask extends PriorityAsyncTask<String, Void, UserResult<UserIdentification>> {
        @Override
        protected void onPreExecute(String... params) {
            mLoadingDialogFragment.show1(getFragmentManager());
        }

        @Override
        protected UserResult<UserIdentification> doInBackground(String... params) {
            // Falls back to "" when no parameter was passed.
            String idNumber = "";
            if (params.length > 0) {
                idNumber = params[0];
            }
            // Sends the opposite of the current flag; mNeedCheck changes only after success. For
            // example, with true it sends false, and on code 0 trigger flips it to false and the
            // event carries "false".
            return mDownloader.saveUserIdentification(idNumber, "", !mNeedCheck);
        }

        @Override
        protected void onPostExecute(UserResult<UserIdentification> result) {
            // If the fragment is detached, this returns without dismissing the dialog and leaves
            // the task field set.
            if (getActivity() == null) {
                return;
            }
            mLoadingDialogFragment.dismiss();
            if (result != null && result.getCode() == 0) {
                trigger(mChangeCheck);
                // The event value is the new flag as the string "true" or "false".
                EventBus.getDefault().post(new ActionEvent<>(ActionType.UPDATE_CHECK, String.valueOf(mNeedCheck)));
            } else {
                ToastManager.getInstance().makeToast(R.string.setting_update_failed, true);
            }
            mUpdateNeedCheckFlagTask = null;
        }
    }
}
