/*
 * Runs a shell ping against a host on a background task and reports the outcome through a Handler.
 * pingIPAddress stores the handler and the game config in fields that PingTask reads later, then
 * starts a new task. The task sets message.what to 1 for exit status 0 and to 2 otherwise, with
 * obj built by StringUtils.getPingResult from the collected output. The static checkPingResult
 * separately compares measured loss and delays against the config limits, or against built-in
 * defaults.
 */
package com.tortatix.tiger.module.netcheck.util;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.syvetro.os.PriorityAsyncTask;
import com.sellemex.utils.PingUtils;
import com.sellemex.utils.StringUtils;
import com.tortatix.tiger.module.netcheck.bean.GamePingCfgBean;
import com.tortatix.tiger.util.AsyncTaskUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 测试网络延迟工具类
 */
public class PingGameServerUtils extends PingUtils
{
    /**
     * ping网络通不通的异步任务
     */
    private PingTask mPingTask;

    /**
     * 检测游戏的配置信息，包括丢包率，延迟设置
     */
    private GamePingCfgBean mGamePingCfgBean;

    /**
     * 测试服务器是否通畅
     *
     * @param handler
     * @param appName ip或url地址
     */
    public void pingIPAddress(Handler handler, String appName, GamePingCfgBean gamePingCfgBean)
    {
        // The handler and config are stored before the empty check, so even a call with an empty
        // address replaces them for any task still running.
        this.mHandler = handler;

        this.mGamePingCfgBean = gamePingCfgBean;

        // With an empty address the call only logs and returns: no task starts and no message is
        // sent.
        if (TextUtils.isEmpty(appName))
        {
            Log.e("PingUtils", "ip/url地址为空");
            return;
        }

        // Only the latest task instance is kept. A previous run that is not yet cancelled is asked
        // to stop without interruption before a new task is executed.
        if (mPingTask != null && !mPingTask.isCancelled())
        {
            mPingTask.cancel(false);
        }
        mPingTask = new PingTask(appName);
        AsyncTaskUtils.executeTask(mPingTask);
    }

    /**
     * 检测游戏连接结果是否合法
     *
     * @param gamePingCfgBean 检测游戏的配置信息，包括丢包率，延迟设置
     * @param loss            丢包率
     * @param avgDelay        平均延迟
     * @param maxDelay        最大延迟
     * @return true 合法
     */
    public static boolean checkPingResult(GamePingCfgBean gamePingCfgBean, int loss, double avgDelay, double maxDelay)
    {
        // Defaults apply when no config is given: loss 20, average 150, maximum 200. All bounds
        // are inclusive, so loss 20, avg 150.0 and max 201.0 fail only on the maximum.
        int mLoss = 20;
        int mAvgDelay = 150;
        int mMaxDelay = 200;
        if (gamePingCfgBean != null)
        {
            mLoss = gamePingCfgBean.getDroppedOut();
            mAvgDelay = gamePingCfgBean.getAvgDelay();
            mMaxDelay = gamePingCfgBean.getMaxDelay();
        }
        return loss <= mLoss && avgDelay <= mAvgDelay && maxDelay <= mMaxDelay;
    }

    protected class PingTask extends PriorityAsyncTask<String, String, Boolean>
    {
        private StringBuilder mStringBuilder;

        private String mIpAddress;

        public PingTask(String ip)
        {
            this.mIpAddress = ip;
        }

        /**
         * The execute params are ignored; the address comes from the constructor.
         */
        @Override
        protected Boolean doInBackground(String... params)
        {
            return ping(mIpAddress);
        }

        private Boolean ping(String ipAddress)
        {
            BufferedReader in = null;
            Process p = null;
            Boolean result = false;
            try
            {
                // The ping count defaults to 3 and is otherwise taken from the config at the
                // moment the task runs.
                int times = 3;
                if (mGamePingCfgBean != null)
                {
                    times = mGamePingCfgBean.getTimes();
                }
                // The command is built by string concatenation: -c sets the packet count and -w
                // sets a deadline for the whole run.
                p = Runtime.getRuntime().exec("ping -c " + times + " -w 100 " + ipAddress);
                // Output is read only after the process has exited, and the exit status decides
                // the result.
                int status = p.waitFor();
                InputStream input = p.getInputStream();
                in = new BufferedReader(new InputStreamReader(input));
                String line;
                mStringBuilder = new StringBuilder();
                // Lines are appended without separators, so line breaks are gone before the text
                // reaches getPingResult.
                while ((line = in.readLine()) != null)
                {
                    mStringBuilder.append(line);
                }
                // Only exit status 0 gives true; an IOException or an interrupt leaves the result
                // false.
                result = status == 0;
                System.out.println("Ping Return ============" + result);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (in != null)
                {
                    try
                    {
                        in.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
                // The process is destroyed in every case once its output has been read or an
                // exception has been caught.
                if (p != null)
                {
                    p.destroy();
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            upPingResult(result);
        }

        /**
         * 将ping的结果通过handler发送出去
         *
         * @param result
         */
        private void upPingResult(boolean result)
        {
            // Without a handler the result is dropped.
            if (mHandler != null)
            {
                Message message = Message.obtain();
                if (result)
                {
                    message.what = 1;
                }
                else
                {
                    message.what = 2;
                }
                message.obj = StringUtils.getPingResult(mStringBuilder.toString());
                mHandler.sendMessage(message);
            }
        }
    }
}
