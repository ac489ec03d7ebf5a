/*
 * Opens the chat screen with a friend after asking the server whether a chat between the two users
 * already exists. launchChatDetail builds the pair of user ids and starts GetChatTask, which makes
 * the network call off the main thread. Back on the main thread it opens ChatDetailActivity with
 * the found chat or, when the server reports no chat yet, with the friend's info. Any other result
 * code shows the server's message as a toast. The optional listener is told only after an activity
 * has been launched.
 */
package com.tortatix.tiger.module.im.manager;

import android.app.Activity;

import com.syvetro.os.PriorityAsyncTask;
import com.tortatix.tiger.common.AccountManager;
import com.tortatix.tiger.common.net.bean.UserResult;
import com.tortatix.tiger.module.im.bean.ChatBean;
import com.tortatix.tiger.module.im.bean.FriendInfoBean;
import com.tortatix.tiger.module.im.chat.ChatDetailActivity;
import com.tortatix.tiger.module.im.net.ChatDownloader;
import com.tortatix.tiger.module.im.room.AppDatabase;
import com.tortatix.tiger.util.ui.ToastManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天相关的功能函数，比如进入聊天
 */

public class ImManager {

    public void launchChatDetail(Activity activity, FriendInfoBean friendInfoBean,
            OnLaunchChatDetailListener onLaunchChatDetailListener) {
        List<String> uids = new ArrayList<>();
        // Ids are sent as strings, the friend first and the current account second.
        uids.add("" + friendInfoBean.getUserId());
        uids.add("" + AccountManager.getInstance().getCurrentAccount(activity).getUserId());

        GetChatTask getChatTask =
                new GetChatTask(activity, uids, friendInfoBean, onLaunchChatDetailListener);
        getChatTask.execute();
    }

    private class GetChatTask extends PriorityAsyncTask<String, Void, UserResult<ChatBean>> {
        private List<String> uids;
        /**
         * A weak reference keeps the pending task from holding the screen alive. Each later step
         * checks it and does nothing once the activity is gone.
         */
        private WeakReference<Activity> activityRef;
        private final FriendInfoBean friendInfoBean;
        private OnLaunchChatDetailListener onLaunchChatDetailListener;

        public GetChatTask(Activity activity, List<String> uids, FriendInfoBean friendInfoBean,
                OnLaunchChatDetailListener onLaunchChatDetailListener) {
            this.uids = uids;
            this.activityRef = new WeakReference<>(activity);
            this.friendInfoBean = friendInfoBean;
            this.onLaunchChatDetailListener = onLaunchChatDetailListener;
        }

        @Override
        protected void onPreExecute(String... voids) {
            super.onPreExecute(voids);
        }

        @Override
        protected UserResult<ChatBean> doInBackground(String... voids) {
            if (activityRef.get() != null) {
                // Returning null when the activity is gone makes onPostExecute skip all handling.
                return new ChatDownloader(activityRef.get()).getChatBetweenUsers(uids);
            }
            return null;
        }

        @Override
        protected void onPostExecute(UserResult<ChatBean> getChatBetweenUsersResult) {
            super.onPostExecute(getChatBetweenUsersResult);
            if (getChatBetweenUsersResult != null && activityRef.get() != null) {
                Activity activity = activityRef.get();
                // A finishing activity must not start another screen, so the result is dropped.
                if (activity.isFinishing()) {
                    return;
                }

                if (getChatBetweenUsersResult.getCode() == 0) {
                    AppDatabase appDatabase = AppDatabase.getInstance(activity);
                    ChatBean chatBean = getChatBetweenUsersResult.getResult();
                    // When a local copy of the chat exists, its delete timestamp from the database
                    // replaces the server's value before the chat opens.
                    ChatBean dbChatBean = appDatabase.getChat(chatBean.getId());
                    if (dbChatBean != null) {
                        chatBean.setDeteleTimestamp(dbChatBean.getDeteleTimestamp());
                    }
                    activity.startActivity(
                            ChatDetailActivity.getLaunchIntent(activity, chatBean));
                    if (onLaunchChatDetailListener != null) {
                        onLaunchChatDetailListener.onLaunchChatDetail();
                    }
                } else if (getChatBetweenUsersResult != null
                        && getChatBetweenUsersResult.getCode() == UserResult.NO_CHAT_BETWEEN_USERS) {
                    activity.startActivity(
                            ChatDetailActivity.getLaunchIntent(activity, friendInfoBean));
                    if (onLaunchChatDetailListener != null) {
                        onLaunchChatDetailListener.onLaunchChatDetail();
                    }
                } else {
                    // Any other code shows the server's message and launches nothing, so the
                    // listener is not called.
                    ToastManager.getInstance().makeToast(getChatBetweenUsersResult.getMsg(), false);
                }
            }
        }
    }

    public interface OnLaunchChatDetailListener {
        void onLaunchChatDetail();
    }

}
