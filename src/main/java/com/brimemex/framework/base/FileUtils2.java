/*
 * Builds and creates storage directories and empty files. On mounted external storage, getBaseDir
 * uses the package name and subDir. Otherwise it uses the parent of the app's files directory,
 * without subDir. It creates the chosen directory through createDir and returns it with a trailing
 * separator. createFile also uses createDir for the parent.
 */
package com.brimemex.framework.base;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public final class FileUtils2 {

    /**
     * Holds only the last path getBaseDir built; each call overwrites it.
     */
    private static String basePath;

    public static String getBaseDir(Context context , String subDir) {

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            basePath = Environment.getExternalStorageDirectory() + "/" + context.getPackageName() + "/" + subDir + "/";
        } else {
            basePath = context.getFilesDir().getParent() + File.separator;
        }
        createDir(basePath);
        return basePath;
    }

    public static void createFile(String filePath) {
        if (filePath == null) {
            throw new IllegalArgumentException("createNewFile filePath is Null");
        }
        File file = new File(filePath);
        // A name with no parent folder gives a null parent, so createDir throws
        // IllegalArgumentException.
        createDir(file.getParent());
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    public static void createDir(String dirPath) {
        if (dirPath == null) {
            throw new IllegalArgumentException("createNewDir dirPath is Null");
        }
        File file = new File(dirPath);
        if (!file.exists()) {
            File parentFile = file.getParentFile();
            if (parentFile != null && !parentFile.exists()) {
                parentFile.mkdirs();
            }
            file.mkdir();
        }

    }
}
