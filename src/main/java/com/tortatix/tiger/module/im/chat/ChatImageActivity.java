/*
 * Shows one chat image full-screen in a zoomable PhotoView, taken from a file path or from raw
 * bytes passed in the launch intent. Very tall images are scaled down first, and a tap on the
 * unzoomed image closes the screen. After external-storage permission is granted, the download
 * button saves the shown bitmap as a JPEG into the album folder.
 */
package com.tortatix.tiger.module.im.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.syvetro.io.IOUtils;
import com.syvetro.util.LayoutUtils;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.tortatix.permission.newapi.PermissionUtil;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.Constants;
import com.tortatix.tiger.common.PermissionHelper;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.module.BaseActivity;
import com.tortatix.tiger.util.ImageUtils;
import com.tortatix.tiger.util.ui.ToastManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 类说明: 单张图片展示
 */
@ViewMapping(id = R.layout.activity_chat_image)
public class ChatImageActivity extends BaseActivity {

    /**
     * Source image data from the intent. The path is used when it is present, so the bytes are
     * read only when no path was passed.
     */
    private byte[] bytes;
    private String path;
    /**
     * The bitmap being shown and also the one saved by the download button, so it holds the scaled
     * version for tall images.
     */
    private Bitmap bitmap;

    public static Intent getLaunchIntent(Context context, byte[] bytes) {
        Intent intent = new Intent(context, ChatImageActivity.class);
        intent.putExtra("bytes", bytes);
        return intent;
    }

    public static Intent getLaunchIntent(Context context, String path) {
        Intent intent = new Intent(context, ChatImageActivity.class);
        intent.putExtra("path", path);
        return intent;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        initIntent();
        initView();
    }

    /**
     * An empty array gives null without decoding, and undecodable data also gives null from
     * BitmapFactory. initView closes the screen on null.
     */
    private Bitmap Bytes2Bimap(byte[] b) {
        if (b.length != 0) {
            return BitmapFactory.decodeByteArray(b, 0, b.length);
        } else {
            return null;
        }
    }

    private void initView() {
        PhotoView photoView = (PhotoView) findViewById(R.id.image);
        if (path != null) {
            // Passes 160dp, converted to pixels, as both size arguments of ImageUtils.getBitmap.
            bitmap = ImageUtils.getBitmap(path, LayoutUtils.GetPixelByDIP(ChatImageActivity.this, 160), LayoutUtils.GetPixelByDIP(ChatImageActivity.this, 160));
        } else {
            bitmap = Bytes2Bimap(bytes);
        }
        if (bitmap == null) {
            finish();
            return;
        }
        int height = bitmap.getHeight();
        // Caps the height at 8000 pixels with the same factor on both axes, so the shape is kept.
        // For example, a height of 16000 gives a factor of 0.5 and a 16000 by 1000 image becomes
        // 8000 by 500.
        if (height > 8000){
            float change = 8000f / height;
            Matrix matrix = new Matrix();
            matrix.preScale(change, change);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), height, matrix, false);
        }
        photoView.setImageBitmap(bitmap);
        photoView.setMaximumScale(6);
        photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                PhotoView pv = (PhotoView) view;
                // Closes only at scale 1, so a tap while zoomed does not leave the screen.
                if (pv.getScale() == 1) {
                    finish();
                }
            }
        });

        ImageView downLoadButton = (ImageView) findViewById(R.id.download_photo);
        downLoadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionHelper.requestExternalStoragePermission(ChatImageActivity.this,
                        new PermissionUtil.PermissionCallback() {
                            @Override
                            public void onPermissionResult(List<String> grantedList,
                                                           List<String> deniedList,
                                                           List<String> neverAskList) {
                                // Any denied or never-ask permission stops the save with a toast,
                                // so the file is written only when every requested permission is
                                // granted.
                                if ((deniedList.size() > 0 || neverAskList.size() > 0)) {
                                    ToastManager.getInstance().makeToast(getString(
                                            R.string.storage_permission_not), false);
                                    return;
                                }
                                //保存图片到指定路径
                                File f = new File(ChatImageActivity.this.createImagePath());
                                FileOutputStream out = null;
                                try {
                                    out = new FileOutputStream(f);
                                    // Writes JPEG at quality 90 to a new timestamp-named file;
                                    // closeQuietly in finally also closes the stream when an
                                    // exception skips the close in the try block.
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                                    out.flush();
                                    out.close();
                                    ToastManager.getInstance().makeToast(R.string.photo_album_succeed_to_save, false);
                                } catch (FileNotFoundException e) {
                                    ToastManager.getInstance().makeToast(R.string.photo_album_failed_to_save, false);
                                } catch (IOException e) {
                                    ToastManager.getInstance().makeToast(R.string.photo_album_failed_to_save, false);
                                } finally {
                                    IOUtils.closeQuietly(out);
                                }
                            }
                        });
            }
        });
    }

    /**
     * Creates the album folder when it is absent. The file name is the current time in
     * milliseconds plus ".jpg", appended directly to Constants.ALBUM_PATH, so that path must end
     * with a separator.
     */
    private String createImagePath() {
        String uniqueId = System.currentTimeMillis() + ".jpg";
        File dirFile = new File(Constants.ALBUM_PATH);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        return Constants.ALBUM_PATH + uniqueId;
    }

    /**
     * Each launch intent sets only one of these extras, so the other one reads back as null.
     */
    private void initIntent() {
        bytes = this.getIntent().getByteArrayExtra("bytes");
        path = this.getIntent().getStringExtra("path");
    }
}
