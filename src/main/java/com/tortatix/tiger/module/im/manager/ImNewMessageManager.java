/*
 * Polls the server for messages newer than a given message id while a chat screen is open, slowing
 * the poll rate in stages. startCheckNewMessage runs one check at once and starts a chain of
 * timers: every 2 s for 2 minutes, every 8 s for 4 minutes, every 15 s for 5 minutes, then every
 * 30 s for 5 minutes, after which polling stops. Each check runs GetNextMessageTask. When that
 * task returns messages, they go to the activity and the whole chain restarts from the 2 s stage.
 * The task and countDownTimer fields each hold the one current request or timer, and starting a
 * new one cancels the one it replaces.
 */
package com.tortatix.tiger.module.im.manager;

import android.os.CountDownTimer;

import com.syvetro.os.PriorityAsyncTask;
import com.tortatix.tiger.common.net.bean.UserResult;
import com.tortatix.tiger.module.im.bean.ChatMessageBean;
import com.tortatix.tiger.module.im.chat.ChatDetailActivity;
import com.tortatix.tiger.module.im.net.ChatDownloader;

import java.util.List;

public class ImNewMessageManager {

    /**
     * This activity receives new messages. Every timer and task checks its isFinishing and stops
     * quietly once it is finishing.
     */
    private ChatDetailActivity activity;

    private GetNextMessageTask task;

    private CountDownTimer countDownTimer;

    public ImNewMessageManager(ChatDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * mid is the id after which messages are fetched. Calling this always resets the schedule to
     * the fastest stage.
     */
    public void startCheckNewMessage(long chatId, long mid) {
        checkNewMessage(chatId, mid);

        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }
        this.countDownTimer = new TwoSecondTimer(60, chatId, mid);
        this.countDownTimer.start();
    }

    /**
     * Call this when the screen goes away. It cancels both the in-flight request and the current
     * timer, so no further checks are made.
     */
    public void stopCheckNewMessage() {
        if (this.task != null && !this.task.isCancelled()) {
            this.task.cancel(true);
        }
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }
    }

    private void checkNewMessage(long chatId, long mid) {
        // Only one request is kept in flight: a running one is cancelled before the next starts,
        // and its onPostExecute then returns early on isCancelled.
        if (this.task != null && !this.task.isCancelled()) {
            this.task.cancel(true);
        }
        this.task = new GetNextMessageTask(chatId, mid);
        task.execute();
    }

    /**
     * 30秒去读取一次
     */
    private class ThirtySecondTimer extends CountDownTimer {

        private final long chatId;
        private final long mid;

        public ThirtySecondTimer(int minute, long chatId, long mid) {
            // The minute argument is a count of intervals, not minutes: 10 × 30 s gives a 300,000
            // ms run.
            super(minute * 30 * 1000, 30 * 1000);
            this.chatId = chatId;
            this.mid = mid;
        }

        @Override
        public void onTick(long l) {
            if (activity.isFinishing()) {
                this.cancel();
            } else {
                checkNewMessage(chatId, mid);
            }
        }

        @Override
        public void onFinish() {
            if (activity.isFinishing()) {
                this.cancel();
            } else {
                // This is the last stage: one final check and no next timer, so polling ends until
                // startCheckNewMessage is called again.
                checkNewMessage(chatId, mid);
            }
        }
    }

    /**
     * 15秒读取一次，结束后改为30秒读取一次
     */
    private class FiftySecondTimer extends CountDownTimer {

        private final long chatId;
        private final long mid;

        public FiftySecondTimer(int minute, long chatId, long mid) {
            super(minute * 15 * 1000, 15 * 1000);
            this.chatId = chatId;
            this.mid = mid;
        }

        @Override
        public void onTick(long l) {
            if (activity.isFinishing()) {
                this.cancel();
            } else {
                checkNewMessage(chatId, mid);
            }
        }

        @Override
        public void onFinish() {
            if (activity.isFinishing()) {
                this.cancel();
            } else {
                checkNewMessage(chatId, mid);
                // Replaces the field with the next stage; the old timer has already finished, so
                // it needs no cancel.
                countDownTimer = new ThirtySecondTimer(10, chatId, mid);
                countDownTimer.start();
            }
        }
    }

    /**
     * 8秒读取一次，结束后改为15秒读取一次
     */
    private class EightSecondTimer extends CountDownTimer {

        private final long chatId;
        private final long mid;

        public EightSecondTimer(int minute, long chatId, long mid) {
            // 30 × 8 s = 240,000 ms, so this stage polls about thirty times over four minutes.
            super(minute * 8 * 1000, 8 * 1000);
            this.chatId = chatId;
            this.mid = mid;
        }

        @Override
        public void onTick(long l) {
            if (activity.isFinishing()) {
                this.cancel();
            } else {
                checkNewMessage(chatId, mid);
            }
        }

        @Override
        public void onFinish() {
            if (activity.isFinishing()) {
                this.cancel();
            } else {
                checkNewMessage(chatId, mid);
                countDownTimer = new FiftySecondTimer(20, chatId, mid);
                countDownTimer.start();
            }
        }
    }

    /**
     * 2秒读取一次，结束后改为8秒读取一次
     */
    private class TwoSecondTimer extends CountDownTimer {

        private final long chatId;
        private final long mid;

        public TwoSecondTimer(int minute, long chatId, long mid) {
            // 60 × 2 s = 120,000 ms, about sixty checks in two minutes before onFinish moves to
            // the 8 s stage.
            super(minute * 2 * 1000, 2 * 1000);
            this.chatId = chatId;
            this.mid = mid;
        }

        @Override
        public void onTick(long l) {
            if (activity.isFinishing()) {
                this.cancel();
            } else {
                checkNewMessage(chatId, mid);
            }
        }

        @Override
        public void onFinish() {
            if (activity.isFinishing()) {
                this.cancel();
            } else {
                checkNewMessage(chatId, mid);
                countDownTimer = new EightSecondTimer(30, chatId, mid);
                countDownTimer.start();
            }
        }
    }

    /**
     * 得到下一条消息
     */
    private class GetNextMessageTask
            extends PriorityAsyncTask<Integer, Void, UserResult<List<ChatMessageBean>>> {

        long chatId;
        long mid;

        public GetNextMessageTask(long chatId, long mid) {
            this.chatId = chatId;
            this.mid = mid;
        }

        @Override
        protected void onPreExecute(Integer... voids) {
            super.onPreExecute(voids);
        }

        @Override
        protected UserResult<List<ChatMessageBean>> doInBackground(Integer... voids) {
            return new ChatDownloader(activity).getNextMessage(chatId, mid);
        }

        @Override
        protected void onPostExecute(UserResult<List<ChatMessageBean>> result) {
            super.onPostExecute(result);

            // A cancelled request must not deliver results, so an older reply cannot reach the
            // activity after a newer request has replaced it.
            if (isCancelled() || activity.isFinishing()) {
                return;
            }
            if (result.isHasReturnValidCode() && result.getResult() != null
                    && result.getResult().size() != 0) {
                List<ChatMessageBean> messageBeans = result.getResult();
                activity.handleNextMessage(chatId, messageBeans);

                if (messageBeans.size() != 0) {
                    // Walks back from the end of the list to the last message with a positive id
                    // and restarts polling from that id. Ids of zero or below are skipped. If no
                    // id is positive, the current timer keeps running with the old mid.
                    for (int i = messageBeans.size() - 1; i >= 0; i--) {
                        ChatMessageBean chatMessageBean = messageBeans.get(i);
                        if (chatMessageBean.getId() > 0) {
                            ImNewMessageManager.this.startCheckNewMessage(chatId,
                                    chatMessageBean.getId());
                            break;
                        }
                    }
                }
            }
        }
    }
}
