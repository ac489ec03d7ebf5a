/*
 * Builds the screen for writing and publishing a forum thread: a title field, a message body
 * managed by InputEditView (which also owns photo selection and the emotion panel), and an
 * optional poll made in PublishVoteActivity. When InputEditView fires its send callback, the title
 * and body are validated, then PublishTask gathers the selected photos' ids and posts everything
 * through ForumDownloader off the UI thread, reporting success, expired login or failure
 * afterwards. mPoll is shared state: it is filled from the vote screen's result, read by onResume
 * to mark the vote button, and sent with the post. Leaving with unsent input asks for confirmation
 * first.
 */
package com.tortatix.tiger.module.forum;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.syvetro.os.PriorityAsyncTask;
import com.syvetro.util.StringUtils;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.AccountManager;
import com.tortatix.tiger.common.ActionEvent;
import com.tortatix.tiger.common.ActionType;
import com.tortatix.tiger.common.PhotoItemBean;
import com.tortatix.tiger.common.SharedPreferencesManager;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.net.bean.Result;
import com.tortatix.tiger.common.ui.CustomDialog;
import com.tortatix.tiger.module.BaseActivity;
import com.tortatix.tiger.module.forum.bean.Poll;
import com.tortatix.tiger.module.forum.bean.PostListWrapper;
import com.tortatix.tiger.module.forum.bean.PublishPostResult;
import com.tortatix.tiger.module.forum.net.ForumDownloader;
import com.tortatix.tiger.module.forum.view.InputEditView;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.DfgaUtils;
import com.tortatix.tiger.util.ViewUtils;
import com.tortatix.tiger.util.ui.EmojiFilter;
import com.tortatix.tiger.util.ui.ToastManager;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * The layout and every annotated view field are tied to resource ids through ViewMapping; this
 * class never assigns those fields itself and uses them from onInitView on.
 */
@ViewMapping(id = R.layout.activity_publish_post)
public class PublishPostActivity extends BaseActivity {


    // fid 为板块ID
    private final static String EXTRA_FID = "fid";
    /**
     * Intent extra key under which getLaunchIntent stores the list of thread types.
     */
    private static final String CATEGORYS = "category";

    /**
     * Both limits count GBK bytes, not characters: a Chinese character takes two bytes, so five
     * Chinese characters (10 bytes) meet the minimum while four (8 bytes) do not.
     */
    private static final int MESSAGE_MAX = 10000;
    private static final int MESSAGE_MIN = 10;

    /**
     * Read from the launch intent and passed to InputEditView, to the publish request, to the vote
     * screen and into event names.
     */
    private String mFid;
    @ViewMapping(id = R.id.publish_post_title)
    private EditText mTitleEditText;
    @ViewMapping(id = R.id.top_return)
    private TextView mTopReturnBtn;
    @ViewMapping(id = R.id.top_title)
    private TextView mTopTitleTextView;
    @ViewMapping(id = R.id.publish_post_message)
    private EditText mMessageEditText;
    InputMethodManager mInputMethodManager;
    @ViewMapping(id = R.id.input_view)
    InputEditView mInputEditView;
    /**
     * Null means no poll is attached to the post.
     */
    private Poll mPoll = null;
    /**
     * Returned to the caller via setResult only after a successful publish.
     */
    public final static int RESULT_CODE_PUBLISH_SUCCESS = 12;
    /**
     * Lets onActivityResult tell the vote screen's result apart from results that InputEditView
     * handles.
     */
    public final static int REQUEST_CODE_PUBLISH_VOTE = 13;

    /**
     * Single-method callback receiving a PhotoItemBean to be added to the post content.
     */
    public interface UploadPhotoSuccessCallback {
        public void callBackAddPhotoToContent(PhotoItemBean photo);
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        // mFid must be set on InputEditView before initView runs; restored photo state is then
        // applied to its photo selector.
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mFid = getIntent().getStringExtra(EXTRA_FID);
        mInputEditView.setFid(mFid);
        if (savedInstanceState != null) {
            // The photo path and photo list are saved together, so finding photoPath implies
            // photoList was written too.
            if (savedInstanceState.containsKey("photoPath")) {
                mInputEditView.getPhotoSelect().setPhotoAbsoluteFile(savedInstanceState.getString("photoPath"));
                ArrayList<PhotoItemBean> photoFiles = savedInstanceState.getParcelableArrayList("photoList");
                mInputEditView.getPhotoSelect().setPhotoFiles(photoFiles);
            }
        }
        initView();
        setViewAction();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both keys are written only when the current photo path is non-empty.
        if (!StringUtils.isNullOrEmpty(mInputEditView.getPhotoSelect().getPhotoAbsolutePath())) {
            outState.putString("photoPath", mInputEditView.getPhotoSelect().getPhotoAbsolutePath());
            outState.putParcelableArrayList("photoList", mInputEditView.getPhotoSelect().getPhotoFiles());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onActivityResult when returning from the vote screen, so the vote
        // icon reflects the poll just received.
        mInputEditView.setVoteImage(mPoll != null);
    }

    private void initView() {
        mTopTitleTextView.setText(R.string.publish_post);
        initEditView();
    }

    private void initEditView() {
        mInputEditView.showSendLayout(true);
        mInputEditView.showVote(true);

        // The title is trimmed but the content is checked as given; the send event is recorded
        // whether or not validation passes.
        mInputEditView.initData(mMessageEditText, new InputEditView.OnSendListener() {
            @Override
            public void onSend(String content) {
                String title = mTitleEditText.getText().toString().trim();
                if (checkContent(content, title)) {
                    AsyncTaskUtils.executeTask(new PublishTask(title, content));
                }
                DfgaUtils.uploadEvent(getApplicationContext(), "lt_fabiao_%s", mFid);
            }
        });
        // Voting stays available only when the cached BBS parameters exist and their group allows
        // polls ("1"); this replaces the showVote(true) set above.
        if (SharedPreferencesManager.getBBSCommonParam(getApplicationContext()) != null
                && "1".equals(SharedPreferencesManager.getBBSCommonParam(getApplicationContext()).getGroup().getAllowpostpoll())) {
            mInputEditView.showVote(true);
        } else {
            mInputEditView.showVote(false);
        }
        mInputEditView.setVoteClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current poll is handed over for editing and then cleared, so if the vote
                // screen returns no data the post goes out without a poll.
                startActivityForResult(PublishVoteActivity.getLaunchIntent(PublishPostActivity.this, mFid, mPoll), REQUEST_CODE_PUBLISH_VOTE);
                mPoll = null;
                DfgaUtils.uploadEvent(PublishPostActivity.this, "lt_fatie_toupiao");
            }
        });
    }

    private void setViewAction() {
        // The top return button asks for confirmation under the same rule as the back key.
        mTopReturnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkBeforeBack()) {
                    showAlertDialog("提示", getResources().getString(R.string.PublishNewThemeFragment_5));
                } else {
                    PublishPostActivity.this.finish();
                }
            }

        });

        // 表情过滤
        mTitleEditText.addTextChangedListener(new TextWatcher() {

            // Cursor position captured just before each edit of the title.
            int preCursor = 0;

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2,
                                      int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                preCursor = mTitleEditText.getSelectionStart();
            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Inserted text is taken as the span between the old and new cursor: typing two
                // characters at position 3 gives 3 and 5, so characters 3 to 5 are checked and the
                // whole span is removed if any is an emoji. Deletions leave postCursor at or below
                // preCursor and are skipped.
                int postCursor = mTitleEditText.getSelectionStart();
                if (postCursor > preCursor) {
                    if (EmojiFilter.containsEmoji(editable.subSequence(
                            preCursor, postCursor).toString())) {
                        editable.delete(preCursor, postCursor);
                        ToastManager.getInstance().makeToast(getString(R.string.title_no_emotion), false);
                    }
                }
            }
        });
        mTitleEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Touching the title hides the send layout; returning false lets the EditText
                // still take focus and place the cursor.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        mInputEditView.showSendLayout(false);
                        break;
                }
                return false;
            }

        });

    }

    @Override
    public void onBackPressed() {
        // Back first closes an open emotion panel, then asks for confirmation if there is input,
        // and only otherwise leaves.
        if (mInputEditView.isEmotionShown()) {
            mInputEditView.hideEmotionLayout();
        } else {
            if (checkBeforeBack()) {
                showAlertDialog("提示", getResources().getString(R.string.PublishNewThemeFragment_5));
            } else {
                super.onBackPressed();
            }
        }
    }

    private boolean checkBeforeBack() {
        // True when the title or message holds any text, whitespace included, or at least one
        // photo is selected.
        return !TextUtils.isEmpty(mTitleEditText.getText().toString()) || !TextUtils.isEmpty(mMessageEditText.getText().toString())
                || mInputEditView.getPhotoSelect().getPhotoFiles().size() > 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A vote result with no data, and every other request, is forwarded to InputEditView.
        if (requestCode == REQUEST_CODE_PUBLISH_VOTE && null != data) {
            mPoll = (Poll) data.getSerializableExtra("poll");
        } else {
            mInputEditView.onActivityResult(requestCode, resultCode, data);
        }
    }

    private boolean checkContent(String content, String title) {
        // Whitespace-only content is not empty here and falls through to the byte-length check.
        if (StringUtils.isNullOrEmpty(title) || StringUtils.isNullOrEmpty(content)) {
            ToastManager.getInstance().makeToast("标题或内容不能为空", false);
            return false;
        }

        try {
            // If GBK cannot be encoded the check fails silently, with no toast, and nothing is
            // sent.
            int length = content.getBytes("GBK").length;
            if (length < MESSAGE_MIN) {
                ToastManager.getInstance().makeToast(String.format("发帖内容不得少于%d个字符", MESSAGE_MIN), false);
                return false;
            } else if (length > MESSAGE_MAX) {
                ToastManager.getInstance().makeToast(String.format("发帖内容不得大于%d个字符", MESSAGE_MAX), false);
                return false;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Publishes one post: shows a blocking progress dialog, sends the request in the background,
     * then handles the Result on the UI thread.
     */
    private class PublishTask extends PriorityAsyncTask<Integer, String, Result<PublishPostResult>> {
        private String title;
        private String message;
        private ProgressDialog dialog;

        public PublishTask(String title, String message) {
            super();
            this.title = title;
            this.message = message;
        }

        @Override
        protected void onPreExecute(Integer... params) {
            super.onPreExecute(params);
            dialog = new ProgressDialog(PublishPostActivity.this);
            dialog.setMessage("发帖中，请稍候...");
            dialog.show();
            // Touches outside the dialog do not dismiss it while the request runs.
            dialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected Result<PublishPostResult> doInBackground(Integer... inputs) {
            ForumDownloader downloader = new ForumDownloader(PublishPostActivity.this);
            ArrayList<Integer> aids;
            aids = new ArrayList<Integer>();
            // Attachment ids are sent in the order of the selected photo list; an empty list means
            // no attachments.
            for (int i = 0; i < mInputEditView.getPhotoSelect().getPhotoFiles().size(); i++) {
                aids.add(mInputEditView.getPhotoSelect().getPhotoFiles().get(i).id);
            }

            return downloader.publishPost(mFid, title, message, aids, "", mPoll);
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // Shows the first progress string as a toast.
            ToastManager.getInstance().makeToast(progress[0], false);
            super.onProgressUpdate(progress);
        }

        @Override
        protected void onPostExecute(Result<PublishPostResult> result) {
            super.onPostExecute(result);
            // Dismissed before any branch so the dialog never outlives the request.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            // Success closes the screen with a result code; an expired login logs out and closes;
            // any other error keeps the draft so the user can retry.
            if (result.getErrorCode() == Result.OK) {
                // 发帖成功
                EventBus.getDefault().post(new ActionEvent<Object>(ActionType.UPDATE_SLIVER_COIN));
                ToastManager.getInstance().makeToast("发帖成功", false);
                ViewUtils.hideKeyboard(mMessageEditText);
                DfgaUtils.uploadEvent(getApplicationContext(), "lt_fasong_%s_%s", String.valueOf(result.getContentResult().content.tid), String.valueOf(result.getContentResult().content.pid));
                // setResult must come before finish for the caller to receive
                // RESULT_CODE_PUBLISH_SUCCESS.
                setResult(RESULT_CODE_PUBLISH_SUCCESS);
                finish();
            } else if (result.getErrorCode() == Result.ERROR_NEED_LOGIN) {
                // The draft is discarded; the user must log in again before retrying.
                AccountManager.getInstance().logout(mApp);
                ToastManager.getInstance().makeToast(getString(R.string.reLogin_retry_tips), false);
                finish();
            } else {
                // A server message is preferred; otherwise Result.getErrorTips maps the error
                // code, falling back to the generic "publish failed, please retry" text.
                if (StringUtils.isNullOrEmpty(result.getMsg())) {
                    ToastManager.getInstance().makeToast(Result.getErrorTips(PublishPostActivity.this, result.getErrorCode(), "发帖失败，请重试"), false);
                } else {
                    ToastManager.getInstance().makeToast(result.getMsg(), false);
                }
            }
        }
    }

    /**
     * show common alert dialog.
     *
     * @param title title for the dialog.
     * @param msg   message for the dialog.
     */
    protected void showAlertDialog(String title, String msg) {
        // Negative only closes the dialog and keeps the draft; positive finishes the activity and
        // discards it. The dialog is not cancelable, so one of the two must be chosen.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                    case DialogInterface.BUTTON_POSITIVE:
                        PublishPostActivity.this.finish();
                        break;
                }
            }
        };
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(title).setMessage(msg)
                .setPositiveButton("确认", listener).setNegativeButton("取消", listener)
                .setCancelable(false).create().show();
    }

    /**
     * Builds the intent that opens this screen for a given board id, carrying the thread type list
     * under CATEGORYS.
     */
    public static Intent getLaunchIntent(Context context, String fid, ArrayList<PostListWrapper.ThreadType> categorys) {
        Intent intent = new Intent(context, PublishPostActivity.class);
        intent.putExtra(EXTRA_FID, fid);
        intent.putParcelableArrayListExtra(CATEGORYS, categorys);
        return intent;
    }

}
