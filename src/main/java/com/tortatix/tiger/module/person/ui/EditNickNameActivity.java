/*
 * Edits the user's nickname. The current name arrives as an extra and fills the text field, and a
 * submit button sends any change through the platform SDK. On status 0, the forum cache is cleared
 * in the background, the new name is returned to the caller as the activity result and an
 * UPDATE_NICKNAME event is posted. An unchanged name, or a user who is no longer logged in, just
 * closes the screen, and any other status code leaves it open. PageTracker is told when the page
 * starts and ends.
 */
package com.tortatix.tiger.module.person.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syvetro.os.BackgroundTask;
import com.evdavan.sdk.EvdavanPlatform;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.AccountManager;
import com.tortatix.tiger.common.EventMessage;
import com.tortatix.tiger.common.EventType;
import com.tortatix.tiger.common.ViewInject;
import com.tortatix.tiger.module.forum.data.ForumCacheClearer;
import com.tortatix.tiger.util.PageTracker;
import com.tortatix.tiger.util.TipUtil;
import com.tortatix.tiger.util.ViewInjector;

import de.greenrobot.event.EventBus;

@ViewInject(R.layout.edit_nickname_main)
public class EditNickNameActivity extends Activity implements View.OnClickListener {

    private String oldNickName;

    @ViewInject(R.id.top_title)
    private TextView titleView;

    @ViewInject(R.id.top_return)
    private TextView returnView;

    @ViewInject(R.id.top_rightBtn)
    private Button submitButton;

    @ViewInject(R.id.nickNameEditText)
    private EditText nickNameEdit;

    @ViewInject(R.id.deleteNickNameButton)
    private Button deleteButton;

    public static Intent createIntent(Context context, String nickName) {
        // Rejecting null here lets initNickName and submitNickName call length and equals on the
        // old name without further checks.
        if (context == null || nickName == null) {
            throw new IllegalArgumentException("context or nickName can't be null!");
        }
        Intent intent = new Intent(context, EditNickNameActivity.class);
        intent.putExtra("key_nickname", nickName);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        ViewInjector.inject(this, this);

        initViews();

        // Read after initViews but before initNickName, which needs it.
        oldNickName = getIntent().getStringExtra("key_nickname");

        initNickName();
    }

    // 初始化头部
    private void initViews() {

        titleView.setText(R.string.modifyNickName);
        returnView.setVisibility(View.VISIBLE);
        returnView.setOnClickListener(this);
        submitButton.setVisibility(View.VISIBLE);
        submitButton.setText(R.string.submit);
        submitButton.setTextColor(Color.parseColor("#493a2b"));
        submitButton.setBackgroundResource(R.drawable.forum_btn_border_selector);
        submitButton.setOnClickListener(this);
    }

    // 点击事件
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.top_return: {
                finish();
                break;
            }

            case R.id.top_rightBtn: {
                submitNickName();
                break;
            }

            case R.id.deleteNickNameButton: {
                clearNickName();
                break;
            }
        }
    }

    private void returnResult(String str) {
        final Intent data = new Intent();
        // On RESULT_OK, callers read the new name under key_new_nick_name_string.
        data.putExtra("key_new_nick_name_string", str);
        setResult(RESULT_OK, data);
        finish();
    }

    private void initNickName() {
        deleteButton.setOnClickListener(this);
        nickNameEdit.setText(oldNickName);
        // The cursor goes after the last character, e.g. position 5 for a five-letter name.
        nickNameEdit.setSelection(oldNickName.length());
    }

    // 清空昵称
    private void clearNickName() {
        // Only clears the field; nothing is sent until submit.
        nickNameEdit.setText("");
    }

    /**
     * Uses the application context, so clearing can finish after this activity closes.
     */
    private class ClearCacheTask extends BackgroundTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            new ForumCacheClearer(getApplicationContext()).clear();
            return null;
        }
    }

    // 提交昵称
    private void submitNickName() {

        if (!AccountManager.getInstance().isLogin(this)) {
            // A logged-out user gets a re-login tip, and the screen closes without setting a
            // result.
            TipUtil.getToast(this).show(getString(R.string.reLogin_retry_tips), false);
            finish();
        } else {
            final String nickName = nickNameEdit.getText().toString();
            // The comparison is exact, so an unchanged name finishes with no result and no
            // platform call.
            if (oldNickName.equals(nickName)) {
                finish();
            } else {
                EvdavanPlatform.getInstance().changeAccountNickname(EditNickNameActivity.this, nickName,
                        new EvdavanPlatform.OnAccountListener() {

                            @Override
                            public void onCallBack(int statusCode) {

                                // Only status 0 is handled; any other code leaves the screen open
                                // with the edited text.
                                switch (statusCode) {

                                    case 0: {
                                        // returnResult calls finish, which does not end this
                                        // method, so the event below is still posted.
                                        new ClearCacheTask().execute();
                                        returnResult(nickName);
                                        EventBus.getDefault().post(
                                                new EventMessage<String>(EventType.UPDATE_NICKNAME, nickName));
                                        break;
                                    }
                                }
                            }
                        });
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The page name is a fixed string that matches the one in onPause.
        PageTracker.onPageStart(this, "EditNickNameActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageTracker.onPageEnd(this, "EditNickNameActivity");
    }
}
