/*
 * Reads every image row from the device's external media store and groups the rows into albums by
 * bucket, off the main thread. getAlbumList starts a new AsyncTask on each call; its background
 * step runs getPhotoAlbum and its post-execute step hands the list to the caller's listener. A
 * single shared instance keeps the application context, so the context passed in is not itself
 * stored.
 */
package com.tortatix.tiger.module.im.pic;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.annotation.NonNull;

import com.tortatix.tiger.R;
import com.tortatix.tiger.util.ui.ToastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片管理
 */
public class PhotoManager {

    /**
     * Order matters: getPhotoAlbum reads columns 3 to 7 by position, so _ID, BUCKET_ID,
     * BUCKET_DISPLAY_NAME, DATA and DATE_TAKEN must stay at those indexes.
     */
    private static final String[] STORE_IMAGES = {
            MediaStore.Images.Media.DISPLAY_NAME, // 照片的名字
            MediaStore.Images.Media.LATITUDE, // 纬度
            MediaStore.Images.Media.LONGITUDE, // 经度
            MediaStore.Images.Media._ID, // 照片id
            MediaStore.Images.Media.BUCKET_ID, // 文件夹id
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME, //文件夹名字
            MediaStore.Images.Media.DATA, // 照片绝对路径
            MediaStore.Images.Media.DATE_TAKEN
    };
    private static PhotoManager instance = null;
    private Context context;

    private PhotoManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Created on the first call; later calls ignore their context.
     */
    public static PhotoManager getInstance(Context context) {
        if (instance == null) {
            instance = new PhotoManager(context);
        }
        return instance;
    }

    private List<Album> getPhotoAlbum() {
        ContentResolver contentResolver = context.getContentResolver();

        //uri为媒体库的地址
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Rows come newest first by date taken, so each album's first row is its newest image.
        Cursor cursor = contentResolver.query(uri, STORE_IMAGES, null, null, MediaStore.Images.Media.DATE_TAKEN + " desc");
        // A null cursor gives a toast and an empty list, which PhotoActivity treats as nothing to
        // show.
        if (cursor == null) {
            ToastManager.getInstance().makeToast(R.string.failed_to_get_photo, false);
            return new ArrayList<>();
        }
        String id;
        String bucketId;
        String bucketName;
        String path;
        String dateTaken;
        Map<String, Album> albumMap = new HashMap<>();
        while (cursor.moveToNext()) {
            id = cursor.getString(3);
            bucketId = cursor.getString(4);
            bucketName = cursor.getString(5);
            path = cursor.getString(6);
            dateTaken = cursor.getString(7);
            // The first row of a bucket creates its album and uses that image's id and path as the
            // cover.
            if (!albumMap.containsKey(bucketId)) {
                Album album = new Album();
                album.setName(bucketName);
                album.setBitmap(Integer.parseInt(id));
                album.setFilePath(path);
                album.setCount("1");
                album.getBitList().add(new Photo(Integer.valueOf(id), path, dateTaken));
                albumMap.put(bucketId, album);
            } else {
                Album album = albumMap.get(bucketId);
                // The count is a string, parsed and stored again on each further row: "1" becomes
                // "2", then "3" for a bucket with three images.
                album.setCount(String.valueOf(Integer.parseInt(album.getCount()) + 1));
                album.getBitList().add(new Photo(Integer.valueOf(id), path, dateTaken));
            }
        }
        cursor.close();
        // Album order follows HashMap iteration, which is not defined, so it need not match date
        // order; 5 is only the starting capacity.
        List<Album> albums = new ArrayList<>(5);
        for (String key : albumMap.keySet()) {
            albums.add(albumMap.get(key));
        }
        return albums;
    }

    public void getAlbumList(OnAlbumListGetListener onAlbumListGetListener) {
        // A fresh task per call, since an AsyncTask can execute only once.
        GetPhotoAlbumList getPhotoAlbumList = new GetPhotoAlbumList(onAlbumListGetListener);
        getPhotoAlbumList.execute();
    }

    interface OnAlbumListGetListener {
        void handleAlbumList(List<Album> albumList);

    }

    private class GetPhotoAlbumList extends AsyncTask<String, Integer, List<Album>> {

        OnAlbumListGetListener onAlbumListGetListener;

        public GetPhotoAlbumList(@NonNull OnAlbumListGetListener onAlbumListGetListener) {
            this.onAlbumListGetListener = onAlbumListGetListener;
        }

        @Override
        protected List<Album> doInBackground(String... params) {
            return getPhotoAlbum();
        }

        @Override
        protected void onPostExecute(List<Album> albumList) {
            // Runs on the main thread, so the listener may update views.
            onAlbumListGetListener.handleAlbumList(albumList);
            super.onPostExecute(albumList);
        }
    }
}
