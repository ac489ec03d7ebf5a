/*
 * Lets the user rename a chat's subject. The ChatBean arrives in the launch intent, and the edit
 * field is prefilled with its subject. Submitting a non-blank trimmed value runs a background task
 * that sends it through ChatDownloader. On success the new subject is posted on EventBus as a
 * CHAT_SUBJECT_MODIFY event and the screen closes; on failure a toast shows a network hint or the
 * server message. Start it through getLaunchIntent, because initIntent reads that same "chatBean"
 * extra and initEditText dereferences it.
 */
package com.tortatix.tiger.module.im.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvetro.net.NetworkUtils;
import com.syvetro.os.PriorityAsyncTask;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ActionEvent;
import com.tortatix.tiger.common.ActionType;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.net.bean.UserResult;
import com.tortatix.tiger.module.BaseActivity;
import com.tortatix.tiger.module.im.bean.ChatBean;
import com.tortatix.tiger.module.im.net.ChatDownloader;
import com.tortatix.tiger.util.DfgaUtils;
import com.tortatix.tiger.util.ui.ToastManager;

import de.greenrobot.event.EventBus;

@ViewMapping(id = R.layout.activity_chat_modify_subject)
public class ChatModifySubjectActivity extends BaseActivity {

    @BindView(R.id.top_return)
    TextView topReturn;
    @BindView(R.id.top_title)
    TextView topTitle;
    @BindView(R.id.top_rightBtn)
    Button topRightBtn;
    @BindView(R.id.edit_text)
    EditText editText;
    @BindView(R.id.clear)
    ImageView clearView;
    private ChatBean chatBean;

    /**
     * Stores the bean under the "chatBean" key that initIntent reads back with
     * getSerializableExtra, so the bean travels as a Serializable extra.
     */
    public static Intent getLaunchIntent(Context context, ChatBean chatBean) {
        Intent intent = new Intent(context, ChatModifySubjectActivity.class);
        intent.putExtra("chatBean", chatBean);
        return intent;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        // Binding must come first because both init methods use the bound views, and initIntent
        // must run before initView because initEditText reads chatBean's subject.
        ButterKnife.bind(this);
        initIntent();
        initView();
    }

    private void initIntent() {
        chatBean = (ChatBean) getIntent().getSerializableExtra("chatBean");
    }

    private void initView() {
        initToolBar();
        initEditText();
    }

    private void initEditText() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the clear icon only while the field holds text. The listener is attached
                // before the setText below, so the prefilled subject already sets the icon's
                // visibility.
                if (s.length() > 0) {
                    clearView.setVisibility(View.VISIBLE);
                } else {
                    clearView.setVisibility(View.GONE);
                }
            }
        });
        editText.setText(chatBean.getSubject());
        // Moves the cursor to the end of the prefilled subject so typing appends to it.
        editText.setSelection(editText.getText().length());
    }

    private void initToolBar() {
        topReturn.setVisibility(View.VISIBLE);
        topTitle.setText(getString(R.string.chat_settting));
        topRightBtn.setVisibility(View.GONE);
    }

    @OnClick({R.id.submit_button, R.id.top_return, R.id.clear})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.top_return:
                finish();
                break;
            case R.id.clear:
                // Emptying the field fires afterTextChanged with length 0, which hides the clear
                // icon again.
                editText.setText("");
                break;
            case R.id.submit_button:
                editName();
                break;

        }
    }

    private void editName() {
        // Whitespace-only input counts as empty, so "   " trims to "" and shows the hint instead
        // of sending a request.
        if (TextUtils.isEmpty(editText.getText().toString().trim())) {
            ToastManager.getInstance().makeToast(R.string.edit_subject_empty_hint, false);
        } else {
            // The trimmed text is passed in, so the request and the posted event carry the same
            // value without surrounding spaces.
            new ModifySubjectTask(editText.getText().toString().trim()).execute();
        }
    }


    public class ModifySubjectTask extends PriorityAsyncTask<Integer, Void, UserResult> {
        private final String subject;

        public ModifySubjectTask(String subject) {
            this.subject = subject;
        }

        @Override
        protected void onPreExecute(Integer... params) {
            super.onPreExecute(params);
        }

        @Override
        protected UserResult doInBackground(Integer... params) {
            // Runs off the main thread and sends the id of the chatBean captured from the intent
            // together with the new subject.
            return new ChatDownloader(ChatModifySubjectActivity.this).modifySubject(chatBean.getId(), subject);
        }

        @Override
        protected void onPostExecute(UserResult result) {
            super.onPostExecute(result);
            // The user may have left the screen while the request ran; returning here skips the
            // toast and the second finish.
            if (isFinishing()) {
                return;
            }

            // Listeners receive the new subject string as the event payload. The screen closes
            // only on success, so after a failure the user stays here and can retry.
            if (result.isHasReturnValidCode()) {
                DfgaUtils.uploadEvent(ChatModifySubjectActivity.this, "gaiqunmingcheng_chenggong");
                EventBus.getDefault().post(new ActionEvent<>(ActionType.CHAT_SUBJECT_MODIFY, subject));
                finish();
            } else {
                // When the connection is down, a generic retry hint is shown instead of the
                // server's message; otherwise the server's message is shown.
                if (!NetworkUtils.getInstance(ChatModifySubjectActivity.this).isNetworkOK()) {
                    ToastManager.getInstance().makeToast(R.string.net_error_retry_tips, false);
                } else {
                    ToastManager.getInstance().makeToast(result.getMsg(), false);
                }
            }
        }
    }

}
