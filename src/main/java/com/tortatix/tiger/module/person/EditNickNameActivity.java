/*
 * Edits the user's nickname: the caller passes the current name through getStartIntent, and the
 * screen pre-fills it. Submitting runs a login check, skips unchanged input, then sends the new
 * name on a background task. A server success stores the name locally, starts a forum sync and
 * posts an UPDATE_NICKNAME event. If the activity is still open, it also returns the name to the
 * caller as RESULT_OK; failures only show a toast and keep the screen open.
 */
package com.tortatix.tiger.module.person;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syvetro.os.PriorityAsyncTask;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.AccountManager;
import com.tortatix.tiger.common.ActionEvent;
import com.tortatix.tiger.common.ActionType;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.net.bean.UserResult;
import com.tortatix.tiger.module.BaseActivity;
import com.tortatix.tiger.module.forum.net.ForumDownloader;
import com.tortatix.tiger.module.person.net.AccountLikeDownloader;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.DfgaUtils;
import com.tortatix.tiger.util.ui.ToastManager;

import de.greenrobot.event.EventBus;

@ViewMapping(id = R.layout.activity_edit_nickname)
public class EditNickNameActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The same key writes the extra in getStartIntent and reads it back in onInitView.
     */
    private static final String KEY_NICKNAME = "key_nickname";

    @ViewMapping(id = R.id.top_return)
    private TextView backTextView;

    @ViewMapping(id = R.id.top_title)
    private TextView titleTextView;

    @ViewMapping(id = R.id.comfirm)
    private View submitButton;

    @ViewMapping(id = R.id.deleteNickNameButton)
    private Button deleteNickNameInputButton;

    @ViewMapping(id = R.id.nickNameEditText)
    private EditText nickNameEditText;

    private String originalNickName;

    /**
     * Rejecting null here is what lets initViewAndActions and submitNickName call length() and
     * equals() on originalNickName without checks, as long as the activity is started through this
     * method.
     */
    public static Intent getStartIntent(Context context, String nickName) {
        if (context == null || nickName == null) {
            throw new IllegalArgumentException("context or nickName can't be null!");
        }
        Intent intent = new Intent(context, EditNickNameActivity.class);
        intent.putExtra(KEY_NICKNAME, nickName);
        return intent;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        initTopBar();
        // This must be read before initViewAndActions, which puts the value into the text field.
        this.originalNickName = getIntent().getStringExtra(KEY_NICKNAME);
        initViewAndActions();
    }

    private void initTopBar() {
        titleTextView.setText(R.string.modifyNickName);
        backTextView.setVisibility(View.VISIBLE);
        backTextView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    private void initViewAndActions() {
        deleteNickNameInputButton.setOnClickListener(this);
        nickNameEditText.setText(originalNickName);
        // Places the cursor after the last character; for example, "Tom" gives selection 3.
        nickNameEditText.setSelection(originalNickName.length());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_return:
                finish();
                break;
            case R.id.comfirm:
                submitNickName();
                break;
            case R.id.deleteNickNameButton:
                // This only clears the field; submitting an empty field sends it to the server
                // like any other changed name.
                this.nickNameEditText.setText("");
                break;
        }
    }

    private void submitNickName() {
        // A logged-out user gets a toast, and the screen closes without any request or result.
        if (!AccountManager.getInstance().isHasLogin(EditNickNameActivity.this)) {
            ToastManager.getInstance().makeToast(getString(R.string.reLogin_retry_tips), false);
            finish();
            return;
        }

        final String newNickName = nickNameEditText.getText().toString();
        // This is an exact, case-sensitive match; an unchanged name closes the screen without
        // setResult, so the caller receives the default RESULT_CANCELED.
        if (originalNickName.equals(newNickName)) {
            finish();
            return;
        }

        AsyncTaskUtils.executeTask(new PriorityAsyncTask<Void, Void, UserResult>() {
            @Override
            protected void onPreExecute(Void... params) {
                showProgressDialog("请稍后...", true);
            }

            @Override
            protected UserResult doInBackground(Void... params) {
                // The application context is passed here instead of the activity.
                AccountLikeDownloader userDownloader = new AccountLikeDownloader(getApplicationContext());
                return userDownloader.changeNickname(newNickName);
            }

            @Override
            protected void onPostExecute(UserResult result) {
                // If the activity is already closing, a successful change is still saved, synced
                // and announced, but no toast or result is given.
                if (isFinishing()) {
                    if (result != null && result.isHasReturnValidCode()) {
                        saveNickName(newNickName);
                    }
                    dismissProgressDialog();
                    return;
                }

                // A null result is reported as a connection failure rather than as a server
                // rejection.
                if (result != null) {
                    if (result.isHasReturnValidCode()) {
                        saveNickName(newNickName);
                        // 返回更新后的用户昵称
                        goBack(newNickName);
                        DfgaUtils.uploadEvent(getApplicationContext(), "wd_xiugai_nicheng_chenggong");
                    } else {
                        // Falls back to a fixed message when the server sends an empty or missing
                        // one.
                        String msg = TextUtils.isEmpty(result.getMsg()) ? "修改昵称失败，请重试" : result.getMsg();
                        ToastManager.getInstance().makeToast(msg, false);
                    }
                } else {
                    ToastManager.getInstance().makeToast("联网失败，请重试", false);
                }
                // Every path taken while the activity is open reaches this line, so the dialog
                // shown in onPreExecute is closed.
                dismissProgressDialog();
            }
        });
    }

    /**
     * Saves a nickname the server accepted, syncs it to the forum and announces it.
     */
    private void saveNickName(String newNickName) {
        //保存修改后的用户昵称
        AccountManager.getInstance().saveNickname(getApplicationContext(), newNickName);
        //同步跟新到论坛
        AsyncTaskUtils.executeTask(new SyncBbsNickNameTask());
        //发送用户修改了昵称的action事件
        EventBus.getDefault().post(new ActionEvent<String>(ActionType.UPDATE_NICKNAME, newNickName));
    }

    /**
     * 同步论坛昵称
     */
    private class SyncBbsNickNameTask extends PriorityAsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // The outcome of the sync is not checked: the task returns null, and this class
            // overrides no onPostExecute.
            new ForumDownloader(mApp).syncBbsNickName();
            return null;
        }
    }

    private void goBack(String newNickName) {
        Intent data = new Intent();
        // Callers must read this exact extra key from the result Intent to get the new name.
        data.putExtra("key_new_nick_name_string", newNickName);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
