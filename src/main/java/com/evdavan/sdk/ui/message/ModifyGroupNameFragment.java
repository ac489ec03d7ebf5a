/*
 * Lets the user rename a group chat. onInitData reads the session from the "session" argument, and
 * onInitView uses it to prefill the edit box. Save trims the text, rejects an empty name and sends
 * the new subject to the server. On success it updates the stored session subject and returns the
 * name to the previous screen through goBack under "groupChatName".
 */
package com.evdavan.sdk.ui.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evdavan.sdk.annotation.ViewId;
import com.evdavan.sdk.api.ApiClient;
import com.evdavan.sdk.api.ImageRequest;
import com.evdavan.sdk.api.RequestExecutor;
import com.evdavan.sdk.api.RequestExecutor.DefaultCallback;
import com.evdavan.sdk.api.RequestExecutor.NetworkRequest;
import com.evdavan.sdk.bean.Session;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.db.DatabaseHelper;
import com.evdavan.sdk.ui.BaseFragment2;
import com.evdavan.sdk.util.ToastUtil;
import com.evdavan.sdk.util.ViewInjector;

public class ModifyGroupNameFragment extends BaseFragment2 {

    @ViewId(name = "groupchat_name", type = "id")
    EditText nameEdit;
    @ViewId(name = "save_groupchat_name", type = "id")
    private Button saveButton;

    /**
     * Chat being renamed; when it is null the edit box starts empty and Save does nothing.
     */
    Session session;

    @Override
    protected View onInitView(View view) {
        View v = mActivity.getLayoutInflater().inflate(
                getResLayoutId("lib_fragment_modify_groupchat_name"), null);
        ViewInjector.inject(this, v);
        if (this.session != null) {
            nameEdit.setText(session.getSubject());
        }
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (session != null) {
                    // Trimmed first, so a name of only spaces counts as empty and is rejected with
                    // a toast, with no request sent.
                    final String mNewGroupChatName = nameEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(mNewGroupChatName)) {
                        ToastUtil.show(mContext, getResString("lib_FragmentModifyGroupChatSubject_name_null_limit"));
                    } else {
                        ImageRequest imageRequest = new ImageRequest();
                        imageRequest.setLoadingText(getResString("lib_in_handle"));
                        imageRequest.setRequest(new NetworkRequest() {
                            @Override
                            public StandardBaseResult onExecuteEvdavanNetworkInterface() {
                                // The name was captured in a final local when Save was pressed, so
                                // later edits to the box do not change what is sent.
                                return new ApiClient(mContext).modifyGroupChatSubject(
                                        mCorePlatform.getCurrentAccount(mContext), session.getSessionId(),
                                        mNewGroupChatName);
                            }
                        });
                        imageRequest.setCallback(new DefaultCallback() {
                            @Override
                            public void onSuccess(StandardBaseResult result) {
                                super.onSuccess(result);
                                ToastUtil.show(mContext, getResString("lib_FragmentModifyGroupChatSubject_name_modify_success"));
                                // The local subject is updated only in onSuccess, after the server
                                // call has returned a result.
                                DatabaseHelper.getInstance(mContext).updateSessionSubject(
                                        mCorePlatform.getCurrentAccount(mContext), session,
                                        mNewGroupChatName);
                                Bundle bundle = new Bundle();
                                // GroupChatInfoFragment reads this key in onFragmentResult to show
                                // the new name.
                                bundle.putString("groupChatName", mNewGroupChatName);
                                goBack(bundle);
                            }
                        });
                        RequestExecutor.getInstance().execute(mContext, imageRequest, true);
                    }
                }
            }
        });
        return v;
    }

    @Override
    protected void onInitData() {
        super.onInitData();
        if (getArguments() != null) {
            this.session = getArguments().getParcelable("session");
        }
    }

    @Override
    protected void onInitTitle(boolean showLogo) {
        // The showLogo argument is ignored; the base class always receives true.
        super.onInitTitle(true);
        mTitleLayout.setTitle(getResString("lib_FragmentModifyGroupChatSubject_title"));
    }

}
