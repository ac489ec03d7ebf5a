package com.tortatix.tiger.util;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 应用目录和文件读写
 */
public class FileUtils {
    /**
     * 应用在SD卡上的根目录
     */
    public static final String ROOT_PATH = getSDPath() + File.separator + "tiger" + File.separator;
    /**
     * 升级包下载目录
     */
    public static final String APK_PATH = ROOT_PATH + "apk" + File.separator;
    /**
     * 拍照、裁剪图片的缓存目录
     */
    public static final String CACHE_PHOTO_PATH = ROOT_PATH + "photo" + File.separator;

    /**
     * SD卡是否可用
     */
    public static boolean isSdCardOK() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * SD卡根目录
     */
    public static String getSDPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * 建好应用用到的目录
     */
    public static void initFileDirs() {
        if (!isSdCardOK()) {
            return;
        }
        makeDirs(APK_PATH);
        makeDirs(CACHE_PHOTO_PATH);
    }

    public static boolean makeDirs(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * 读assets下的文本文件，读不到返回空串
     */
    public static String getContentFromAssets(Context context, String fileName) {
        InputStream is = null;
        try {
            is = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
