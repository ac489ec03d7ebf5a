/*
 * Sends a game id, device id and user id to the server on a background thread through
 * GameDownloader. It then logs whether the server answered with code 0, which the code treats as
 * success, or with any other code. Nothing goes back to the caller; the outcome only reaches the
 * debug log.
 */
package com.tortatix.tiger.module.asynctask;

import android.content.Context;
import android.support.annotation.NonNull;

import com.syvetro.os.PriorityAsyncTask;
import com.syvetro.util.LogUtils;
import com.tortatix.tiger.module.home.net.GameDownloader;
import com.tortatix.tiger.module.shop.util.Result;

public class PostGameDeviceInfoTask extends PriorityAsyncTask {
    private Context            mContext;
    private GameDownloader mGamedownloader;
    private final String TAG = "PostGameDeviceInfoTask";
    private String       mGameId;
    private String       mDeviceId;
    private String       mUserId;

    public PostGameDeviceInfoTask(@NonNull Context context, @NonNull String gameId, @NonNull String deviceId, String userId) {
        this.mContext = context;
        // Builds one downloader per task from the context it is given.
        mGamedownloader = new GameDownloader(this.mContext);
        mGameId = gameId;
        mDeviceId = deviceId;
        mUserId = userId;
    }

    @Override
    protected Result<Object> doInBackground(Object[] objects) {
        return mGamedownloader.postGameDeviceInfo(mGameId, mDeviceId, mUserId);
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // A null result, or a value that is not a Result, is ignored without any log line.
        if (result != null && result instanceof Result) {

            Result postResult = (Result) result;
            if (postResult.getCode() == 0) {

                LogUtils.d(TAG, "PostGameDeviceInfoTask-------提交设备相关参数成功");
            } else {
                LogUtils.d(TAG, "PostGameDeviceInfoTask-------提交设备相关参数失败");
            }
        }
    }
}
