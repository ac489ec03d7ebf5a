/*
 * Downloads a URL into Constants.ALBUM_PATH and registers the result with MediaStore as an image.
 * onPreExecute creates the album directory if needed and rejects a name that already exists,
 * recording the outcome in mFileCanSave. doInBackground reads that flag, streams the URL to disk,
 * deletes partial output on failure and inserts a MediaStore row on success. onPostExecute shows a
 * success or failure toast.
 */
package com.tortatix.tiger.common.asynctask;

import android.app.Activity;
import android.content.ContentValues;
import android.mtp.MtpConstants;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.syvetro.os.PriorityAsyncTask;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.Constants;
import com.tortatix.tiger.util.ui.ToastManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Download the file and save to the album.
 */
public class DownloadFileTask extends PriorityAsyncTask<Void, Integer, Boolean> {
    private boolean mDownloadSuccess;
    /**
     * Result of the pre-check; when it is false, doInBackground returns false without opening any
     * connection.
     */
    private boolean mFileCanSave;
    private Activity mActivity;
    private String mSourceFilePath;
    private String mSaveFileName;

    public DownloadFileTask(Activity activity, String sourceFilePath, String saveFileName) {
        mActivity = activity;
        mSourceFilePath = sourceFilePath;
        mSaveFileName = saveFileName;
    }

    @Override
    protected void onPreExecute(Void... params) {
        super.onPreExecute(params);

        // A failed directory or an existing file shows its own toast here, and onPostExecute later
        // adds the failure toast because doInBackground returns false.
        mFileCanSave = isFileCanSave(mSaveFileName);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        if (TextUtils.isEmpty(mSourceFilePath) || TextUtils.isEmpty(mSaveFileName) || !mFileCanSave) return false;

        // The name is appended directly to ALBUM_PATH with no separator added.
        return doSaveFile(mSourceFilePath, Constants.ALBUM_PATH + mSaveFileName);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // Boolean.TRUE.equals also treats a null result as failure.
        mDownloadSuccess = Boolean.TRUE.equals(result);

        if (mDownloadSuccess) {
            ToastManager.getInstance().makeToast(R.string.photo_album_succeed_to_save, true);
        } else {
            ToastManager.getInstance().makeToast(R.string.photo_album_failed_to_save, true);
        }
    }

    /**
     * Creates the album directory on demand. It returns false, with a toast, if mkdirs fails or a
     * file of that name already exists, so an existing file is never overwritten.
     */
    private boolean isFileCanSave(String saveFileName) {
        File file = new File(Constants.ALBUM_PATH);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                ToastManager.getInstance().makeToast(R.string.photo_album_failed_to_save, true);
                return false;
            }
        }

        File saveFile = new File(Constants.ALBUM_PATH + saveFileName);
        if (saveFile.exists()) {
            ToastManager.getInstance().makeToast(R.string.photo_album_already_exist, true);
            return false;
        }

        return true;
    }

    /**
     * Save the file to the album.
     * @param httpUrl source url
     * @param localPath destination path
     */
    private boolean doSaveFile(String httpUrl, String localPath) {
        // download the file
        BufferedOutputStream out = null;
        // Each setup step catches its own exception and leaves its variable null, and later steps
        // skip on null. If the output file could not be opened, the write inside the copy loop
        // throws and is caught, leaving saved false.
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
            urlConnection = url != null ? url.openConnection() : null;
        } catch (IOException e) {
            e.printStackTrace();
        }
        InputStream in = null;
        try {
            in = urlConnection != null ? urlConnection.getInputStream() : null;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Copies in 1 KB chunks until read returns -1 at end of stream.
        byte[] buffer = new byte[1024];
        int size = 0;
        boolean saved = false;
        try {
            if (in != null) {
                while ((size = in.read(buffer)) != -1) {
                    out.write(buffer, 0, size);
                }
                // Set only after the whole stream has been copied.
                saved = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.flush();
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Deletes any partial file so a retry passes the existing-file check.
        if (!saved) {
            new File(localPath).delete();
            return false;
        }

        // Notify the album change.
        fileScan(localPath);
        return saved;
    }

    /**
     * Inserts a row for the file into the external images table. For "/x/a.jpg" the extension
     * "jpg" is mapped to a MIME type and TITLE becomes "/x/a". FORMAT is always EXIF/JPEG and
     * DATE_MODIFIED is in seconds.
     */
    public void fileScan(String file) {
        File newFile = new File(file);
        ContentValues values = new ContentValues();
        String filePath = null;
        try {
            filePath =  newFile.getCanonicalPath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // With no dot in the path, lastIndexOf returns -1 and the whole path is looked up as an
        // extension.
        String fileName = file.substring(file.lastIndexOf(".")+1);
        String mimiType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileName);
        values.put(MediaStore.MediaColumns.SIZE, newFile.length());
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, newFile.lastModified() / 1000);
        // MTP format code for EXIF/JPEG
        values.put(MediaStore.Files.FileColumns.FORMAT, MtpConstants.FORMAT_EXIF_JPEG);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            values.put(MediaStore.MediaColumns.MIME_TYPE, mimiType);
            // TITLE is set only when the MIME type was found; this also skips the substring when
            // that lookup fails.
            if (mimiType != null) {
                values.put(MediaStore.MediaColumns.TITLE, file.substring(0, file.lastIndexOf('.')));
            }
        }
        mActivity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
}
