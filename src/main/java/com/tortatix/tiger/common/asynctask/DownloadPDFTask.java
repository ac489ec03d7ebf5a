/*
 * Downloads a URL into an app-specific directory chosen by getDiskCacheDir, without registering it
 * in MediaStore. onPreExecute rejects a name that already exists, shows an "already exists" toast
 * and sets mFileExist, and that flag suppresses the result toast in onPostExecute. doInBackground
 * streams the file and, in a finally block, closes the streams, disconnects HTTP connections and
 * deletes the file if the copy did not complete.
 */
package com.tortatix.tiger.common.asynctask;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.syvetro.os.PriorityAsyncTask;
import com.tortatix.tiger.R;
import com.tortatix.tiger.util.ui.ToastManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Download the file and save it to the app's storage directory.
 */
public class DownloadPDFTask extends PriorityAsyncTask<Void, Integer, Boolean> {
    private boolean mDownloadSuccess;
    private boolean mFileCanSave;
    /**
     * Set only by isFileCanSave when the target already exists; it stops onPostExecute from adding
     * a failure toast after the "already exists" one.
     */
    private boolean mFileExist;
    private Activity mActivity;
    private String mSourceFilePath;
    private String mSaveFileName;

    public DownloadPDFTask(Activity activity, String sourceFilePath, String saveFileName) {
        mActivity = activity;
        mSourceFilePath = sourceFilePath;
        mSaveFileName = saveFileName;
    }

    @Override
    protected void onPreExecute(Void... params) {
        super.onPreExecute(params);

        mFileCanSave = isFileCanSave(mSaveFileName);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        if (TextUtils.isEmpty(mSourceFilePath) || TextUtils.isEmpty(mSaveFileName) || !mFileCanSave) return false;

        // Joins the directory and the name with File.separator, matching the path checked in
        // isFileCanSave.
        return doSaveFile(mSourceFilePath, getDiskCacheDir(mActivity) + File.separator + mSaveFileName);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        mDownloadSuccess = result;

        if (!mFileExist) {
            // only when file not exist show download result.
            if (mDownloadSuccess) {
                ToastManager.getInstance().makeToast(R.string.file_succeed_to_save, true);
            } else {
                ToastManager.getInstance().makeToast(R.string.file_failed_to_save, true);
            }
        }
    }

    /**
     * Only an existing file makes this return false; directory creation is attempted but its
     * result does not decide the outcome.
     */
    private boolean isFileCanSave(String saveFileName) {
        File file = new File(getDiskCacheDir(mActivity));
        if (!file.exists()) {
            file.mkdirs();
        }

        File saveFile = new File(getDiskCacheDir(mActivity) + File.separator + saveFileName);
        if (saveFile.exists()) {
            ToastManager.getInstance().makeToast(R.string.file_already_exist, true);
            mFileExist = true;
            return false;
        }

        return true;
    }

    /**
     * Save the file to the local path.
     * @param httpUrl source url
     * @param localPath destination path
     */
    private boolean doSaveFile(String httpUrl, String localPath) {
        // download the file
        BufferedOutputStream out = null;
        // A failure in any step leaves a null, so the next step throws. The catch(Exception)
        // blocks absorb this, and the copy loop ends with saved still false.
        try {
            out = new BufferedOutputStream(new FileOutputStream(localPath));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        URL url = null;
        try {
            url = new URL(httpUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        URLConnection urlConnection = null;
        try {
            urlConnection = url.openConnection();
        } catch (Exception e) {
            e.printStackTrace();
        }
        InputStream in = null;
        try {
            in = urlConnection.getInputStream();
        } catch (Exception e) {
            e.printStackTrace();
        }
        byte[] buffer = new byte[1024];
        int size = 0;
        boolean saved = false;
        try {
            while ((size = in.read(buffer)) != -1) {
                out.write(buffer, 0, size);
            }
            saved = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.flush();
                    out.close();
                }
            } catch (IOException e) {
                // A failed flush or close also counts as failure, since buffered bytes may not
                // have reached the file.
                saved = false;
                e.printStackTrace();
            }
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // HTTP connections are disconnected after each attempt, whether it succeeded or
            // failed.
            if (urlConnection instanceof HttpURLConnection) {
                ((HttpURLConnection) urlConnection).disconnect();
            }
            // Deletes the partial file inside finally, so a failed download leaves nothing behind
            // to trip the existing-file check.
            if (!saved) {
                new File(localPath).delete();
            }
        }
        return saved;
    }

    /**
     * Uses getExternalFilesDir(null) when external storage is mounted or not removable and
     * getExternalCacheDir() is non-null. Otherwise it falls back to the internal getFilesDir(), so
     * both branches return a files directory.
     */
    private String getDiskCacheDir(Context context) {

        String cachePath = null;

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            if (context.getExternalCacheDir() != null
                    && !TextUtils.isEmpty(context.getExternalFilesDir(null).getPath())) {
                cachePath = context.getExternalFilesDir(null).getPath();
            } else {
                cachePath = context.getFilesDir().getPath();
            }
        } else {
            cachePath = context.getFilesDir().getPath();
        }
        return cachePath;
    }
}
