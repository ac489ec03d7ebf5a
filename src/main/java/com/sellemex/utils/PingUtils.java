/*
 * Runs the system ping command on an AsyncTask and posts a condensed summary to a caller-supplied
 * Handler. pingIPAddress stores the Handler, cancels any live task and starts a new one.
 * doInBackground pings and summarises the output through StringUtils.getPingResult. onPostExecute
 * runs on the main thread and sends the text as a Message.
 */
package com.sellemex.utils;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class PingUtils {
    private final String TAG = "PingUtils";
    private PingTask mPingTask;
    protected Handler mHandler;

    public void pingIPAddress(Handler handler, String ip) {
        // Stored even when ip is empty, in which case nothing is posted.
        mHandler = handler;
        if(TextUtils.isEmpty(ip)) {
            Log.e(TAG, "ip/url地址为空");
            return;
        }
        // 一个 AsyncTask 只能执行一次，每次都新建任务
        if (mPingTask != null && !mPingTask.isCancelled()) {
            // cancel(false) does not stop a running ping, but a cancelled AsyncTask skips
            // onPostExecute, so only the newest task posts.
            mPingTask.cancel(false);
        }
        mPingTask = new PingTask(ip);
        mPingTask.execute();
    }

    // 可以放在线程中去执行，会执行耗时的操作
    protected class PingTask extends AsyncTask<String, String, String> {
        private String mIpAddress;

        public PingTask(String ipAddress) {
            mIpAddress = ipAddress;
        }

        @Override
        protected String doInBackground(String... params) {
            String result = ping(mIpAddress);
            Log.i("ping result: ", result);
            return result;
        }

        private String ping(String url) {
            String result = "";
            Process p = null;
            String host = url == null ? "" : url.trim();
            // Hosts starting with a dash are refused so ping cannot read them as options.
            if (host.isEmpty() || host.startsWith("-")) {
                return "获取ping结果失败";
            }
            try {
                // Sends four echo requests with a 100-second overall deadline. The array form
                // passes the host as one argument, with no shell involved.
                p = Runtime.getRuntime().exec(new String[]{"ping", "-c", "4", "-w", "100", host});
                int status = p.waitFor();

                InputStream input = p.getInputStream();
                BufferedReader in = new BufferedReader(new InputStreamReader(input));
                StringBuilder builds = new StringBuilder();
                String str;
                while ((str = in.readLine()) != null) {
                    // Lines are joined without separators, so the summary parser sees one line.
                    builds.append(str);
                }
                in.close();
                result = StringUtils.getPingResult(builds.toString());
                System.out.println(result);
                // A non-zero exit status replaces the summary with the failure text; an exception
                // leaves result empty.
                if (status != 0) {
                    result = "获取ping结果失败";
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (p != null) {
                    p.destroy();
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.e(TAG, result);
            upPingResult(result);
        }

        private void upPingResult(String msg) {
            if (mHandler != null) {
                Message message = Message.obtain();
                message.obj = msg;
                mHandler.sendMessage(message);
            }
        }
    }
}
