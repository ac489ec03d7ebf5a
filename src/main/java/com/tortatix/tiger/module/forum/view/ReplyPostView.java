/*
 * A forum reply bar that binds an edit field and an InputEditView, then sends the typed text
 * either as a reply to the whole thread or as a nested comment under one floor. Call initData
 * before any send: it stores the thread, floor id and author, sets the hint and registers the send
 * callback. That callback picks ReplyCommentTask or AddCommentTask from mReplyOwner at the moment
 * of sending. Each task shows a progress dialog and calls ForumDownloader in the background. On
 * success it posts refresh events, notifies the ReplySuccessListener and resets the input; a login
 * error logs the user out, and any other error shows a toast.
 */
package com.tortatix.tiger.module.forum.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.syvetro.os.PriorityAsyncTask;
import com.syvetro.util.StringUtils;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.AccountManager;
import com.tortatix.tiger.common.ActionEvent;
import com.tortatix.tiger.common.ActionType;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.net.bean.Result;
import com.tortatix.tiger.module.forum.bean.Comment;
import com.tortatix.tiger.module.forum.bean.ForumThread;
import com.tortatix.tiger.module.forum.bean.Reply;
import com.tortatix.tiger.module.forum.bean.ReplyPostResult;
import com.tortatix.tiger.module.forum.net.ForumDownloader;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.UserUtils;
import com.tortatix.tiger.util.ViewMappingUtils;
import com.tortatix.tiger.util.ViewUtils;
import com.tortatix.tiger.util.ui.ToastManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 回复盖楼view
 */
public class ReplyPostView extends LinearLayout {

    @ViewMapping(id = R.id.edit)
    EditText mEditText;

    @ViewMapping(id = R.id.input_view)
    InputEditView mInputEditView;

    Context mContext;

    /**
     * Floor id sent with nested comments; replyPost does not use it.
     */
    private int mPid;
    private ForumThread mPost;
    /**
     * Starts true, so sends go to ReplyCommentTask until setReplyOwner(false) is called.
     */
    private boolean mReplyOwner = true;
    private String mAuthor;
    /**
     * Floor author captured in initData, so resetAddComment can restore the hint after mAuthor was
     * switched to a comment's author.
     */
    private String mPidAuthor;
    /**
     * Id of the comment being answered; when empty, the nested comment targets the floor itself
     * and an empty author is sent.
     */
    private String mCid;
    /**
     * Decides which reset runs after a nested comment succeeds.
     */
    private boolean mIsPostDetail;
    private ReplySuccessListener mReplySuccessListener;

    public ReplyPostView(Context context) {
        this(context, null);
    }

    public ReplyPostView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReplyPostView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 设置是否是盖楼回复
     */
    public void setReplyOwner(boolean replyOwner) {
        // Picture selection is offered only when replying to the thread. The hint is not refreshed
        // here; resetReplyComment and showEditInput do that through setEditHint.
        mInputEditView.showPicture(replyOwner);
        mReplyOwner = replyOwner;
    }

    public void initData(int pid, ForumThread post, String author, ReplySuccessListener listener) {
        mPid = pid;
        mPost = post;
        mAuthor = author;
        // Copies the floor author so a later setAuthor can be undone by resetAddComment.
        mPidAuthor = mAuthor;
        mReplySuccessListener = listener;
        setEditHint();
        // The callback reads mReplyOwner when it fires, not when it is registered, so later
        // setReplyOwner calls change where the next message goes.
        mInputEditView.initData(mEditText, new InputEditView.OnSendListener() {
            @Override
            public void onSend(String message) {
                if (mReplyOwner) {
                    AsyncTaskUtils.executeTask(new ReplyCommentTask(message));
                } else {
                    AsyncTaskUtils.executeTask(new AddCommentTask(message));
                }
            }
        });
    }


    public void setPid(int pid) {
        mPid = pid;
    }

    public void setAuthor(String author) {
        mAuthor = author;
        setEditHint();
    }

    public void setFid(String fid) {
        if (mInputEditView != null) {
            mInputEditView.setFid(fid);
        }
    }

    public void setPostDetail(boolean isPostDetail) {
        mIsPostDetail = isPostDetail;
    }

    private void setEditHint() {
        // In thread-reply mode the hint is fixed; otherwise mAuthor is formatted into the hint, so
        // setAuthor must come before showEditInput to show the right name.
        mEditText.setHint(mReplyOwner ? mContext.getString(R.string.reply_owner_hint)
                : mContext.getString(R.string.reply_someone_post_hint, mAuthor));
    }

    public void showEditInput() {
        setEditHint();
        mEditText.requestFocus();
        ViewUtils.showKeyboard(getContext());
    }

    public void hideEditInput() {
        ViewUtils.hideKeyboard(mEditText);
        mInputEditView.showSendLayout(false);
    }

    public void setmCid(String cid) {
        mCid = cid;
    }

    private void init(Context context) {
        mContext = context;
        View view = inflate(context, R.layout.view_reply_post, this);
        ViewMappingUtils.mapView(this, view);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mInputEditView != null) {
            // Forwards the host's activity results to InputEditView; the host must call this for
            // the results to reach it.
            mInputEditView.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * 回复某层 创建回复成功view初始化
     */
    private void resetReplyComment() {
        setReplyOwner(true);
        resetEditUI();
    }

    /**
     * 回复楼中楼 创建回复成功view初始化
     */
    private void resetAddComment() {
        // Clearing the cid makes the next nested comment target the floor again, and the hint
        // returns to the floor author.
        mCid = "";
        mAuthor = mPidAuthor;
        resetEditUI();
    }

    private void resetEditUI() {
        setEditHint();
        // Hides the keyboard after clearing the input state so the bar collapses once a send
        // succeeds.
        mInputEditView.resetEditReply();
        ViewUtils.hideKeyboard(mEditText);
    }

    /**
     * @see ForumDownloader#replyPost
     */
    private class ReplyCommentTask extends PriorityAsyncTask<Integer, String, Result<ReplyPostResult>> {
        private ProgressDialog dialog;
        private String message;

        public ReplyCommentTask (String message) {
            this.message = message;
        }

        @Override
        protected void onPreExecute(Integer... params) {
            super.onPreExecute(params);
            // The dialog is built on mContext, which onPostExecute later casts to Activity, so the
            // view must live in an Activity context.
            dialog = new ProgressDialog(mContext);
            dialog.setMessage("正在发表回复");
            dialog.show();
            dialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected Result<ReplyPostResult> doInBackground(Integer... params) {

            ForumDownloader downloader = new ForumDownloader(mContext);

            //提交图片
            ArrayList<Integer> pics = new ArrayList<>();
            // Collects the ids of the photos currently selected in InputEditView; with no photos
            // the list is empty and only text is sent.
            for (int i = 0; i < mInputEditView.getPhotoSelect().getPhotoFiles().size(); i++) {
                pics.add(mInputEditView.getPhotoSelect().getPhotoFiles().get(i).id);
            }

            return downloader.replyPost(mPost.getTid(), message, null, pics);
        }

        @Override
        protected void onProgressUpdate(String... values) {
            ToastManager.getInstance().makeToast(values[0],false);
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(final Result<ReplyPostResult> result) {
            super.onPostExecute(result);
            // Returns before any dialog or toast work once the host Activity is finishing.
            if (mContext == null
                    || ((Activity) mContext).isFinishing()) {
                return;
            }

            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            // 回复成功
            if (result.getErrorCode() == Result.OK) {
                // These events ask other screens to refresh the coin balance, the user's post list
                // and the favourite post list.
                EventBus.getDefault().post(new ActionEvent<>(ActionType.UPDATE_SLIVER_COIN));
                EventBus.getDefault().post(new ActionEvent<>(ActionType.UPDATE_MY_POST_LIST));
                EventBus.getDefault().post(new ActionEvent<>(ActionType.UPDATE_MY_FAVORITE_POST_LIST));
                ToastManager.getInstance().makeToast(mContext.getString(R.string.reply_success),false);

                if (mReplySuccessListener != null) {
                    // Hands the comments returned by the server to the host so it can show them
                    // without reloading.
                    mReplySuccessListener.onReplySuccess(result.getResult().comments);
                }
                // Returns the bar to thread-reply mode, which also brings back the picture option.
                resetReplyComment();
                //重置发送次数
                mInputEditView.resetMaxCount();
            } else if (result.getErrorCode() == Result.ERROR_NEED_LOGIN) {
                // Logs out first, so isHasLogin below reports false unless a login is restored,
                // and the login screen opens.
                AccountManager.getInstance().logout(mContext);
                ToastManager.getInstance().makeToast(mContext.getString(R.string.reLogin_retry_tips),false);
                if (!AccountManager.getInstance().isHasLogin(mContext)) {
                    UserUtils.showLoginSDKWithoutCallback((Activity) mContext);
                }
            } else {
                // With no server message, getErrorTips maps the error code to a tip and falls back
                // to the generic reply-failed string.
                if (StringUtils.isNullOrEmpty(result.getMsg())) {
                    ToastManager.getInstance().makeToast(com.tortatix.tiger.common.net.bean.Result
                            .getErrorTips(mContext,result.getErrorCode(),mContext.getString(R.string.reply_fail)),false);
                } else {
                    ToastManager.getInstance().makeToast(result.getMsg(),false);
                }
            }
        }
    }

    /**
     * @see ForumDownloader#getCommentAdd
     */
    private class AddCommentTask extends PriorityAsyncTask<Integer, String, com.tortatix.tiger.module.shop.util.Result<Reply>> {
        private ProgressDialog dialog;
        private String message;

        public AddCommentTask (String message) {
            this.message = message;
        }

        @Override
        protected void onPreExecute(Integer... params) {
            super.onPreExecute(params);
            dialog = new ProgressDialog(mContext);
            dialog.setMessage("正在发表层中层回复");
            dialog.show();
            dialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected com.tortatix.tiger.module.shop.util.Result<Reply> doInBackground(Integer... params) {

            ForumDownloader downloader = new ForumDownloader(mContext);
            // Ids are sent as strings. The author goes out only when answering a specific comment;
            // for example, an empty mCid sends author "".
            return downloader.getCommentAdd("" + mPost.getTid(), "" + mPid,
                    mCid, message, (TextUtils.isEmpty(mCid) ? "" : mAuthor));
        }

        @Override
        protected void onProgressUpdate(String... values) {
            ToastManager.getInstance().makeToast(values[0],false);
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(final com.tortatix.tiger.module.shop.util.Result<Reply> result) {
            super.onPostExecute(result);
            if (mContext == null
                    || ((Activity) mContext).isFinishing()) {
                return;
            }

            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            // Unlike the thread reply, success hands the host one Reply object rather than a list
            // of comments.
            if (result.getErrorCode() == com.tortatix.tiger.module.shop.util.Result.OK) {// 回复成功
                EventBus.getDefault().post(new ActionEvent<>(ActionType.UPDATE_SLIVER_COIN));
                EventBus.getDefault().post(new ActionEvent<>(ActionType.UPDATE_MY_POST_LIST));
                EventBus.getDefault().post(new ActionEvent<>(ActionType.UPDATE_MY_FAVORITE_POST_LIST));
                ToastManager.getInstance().makeToast(mContext.getString(R.string.reply_success),false);

                if (mReplySuccessListener != null) {
                    mReplySuccessListener.onAddCommentSuccess(result.getResult());
                }

                // On the post detail screen the bar returns to thread-reply mode; elsewhere it
                // stays in nested mode, aimed back at the floor.
                if (mIsPostDetail) {
                    resetReplyComment();
                } else {
                    resetAddComment();
                }
            } else if (result.getErrorCode() == Result.ERROR_NEED_LOGIN) {
                AccountManager.getInstance().logout(mContext);
                ToastManager.getInstance().makeToast(mContext.getString(R.string.reLogin_retry_tips),false);
                if (!AccountManager.getInstance().isHasLogin(mContext)) {
                    UserUtils.showLoginSDKWithoutCallback((Activity) mContext);
                }
            } else {
                if (StringUtils.isNullOrEmpty(result.getMsg())) {
                    ToastManager.getInstance().makeToast(com.tortatix.tiger.common.net.bean.Result
                            .getErrorTips(mContext,result.getErrorCode(),mContext.getString(R.string.reply_fail)),false);
                } else {
                    ToastManager.getInstance().makeToast(result.getMsg(),false);
                }
            }
        }
    }

    /**
     * 回复论坛回调
     */
    public interface ReplySuccessListener {
        /**
         * Called after a reply to the whole thread succeeds.
         */
        void onReplySuccess(List<Comment> comments);

        /**
         * Called after a nested comment succeeds.
         */
        void onAddCommentSuccess(Reply reply);
    }
}
