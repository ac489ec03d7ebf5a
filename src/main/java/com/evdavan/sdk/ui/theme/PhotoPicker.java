/*
 * Lets a user take a photo or pick one from the gallery, optionally crop it, and keeps the
 * resulting image files in a list. The dialog or openSource starts openCamera (request code 8) or
 * openAlbum (request code 9). The hosting Activity must pass its activity results to handleResult,
 * or to handleCropResult when cropping is wanted. handleResult re-encodes or copies each image
 * into the image directory before appending it to selectedImages. tempFile is state shared across
 * these calls: openCamera and openAlbum set it, and the result handlers and startCrop read it
 * afterwards.
 */
package com.evdavan.sdk.ui.theme;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.evdavan.pay.util.AppLogger;
import com.evdavan.sdk.bean.GalleryItem;
import com.evdavan.sdk.common.ResourceUtil;
import com.evdavan.sdk.manager.StorageDirs;
import com.evdavan.sdk.ui.view.SelectDialog;
import com.evdavan.sdk.util.BitmapUtil;
import com.evdavan.sdk.util.StreamUtil;
import com.evdavan.sdk.util.StringUtils2;
import com.evdavan.sdk.util.ToastUtil;
import com.evdavan.sdk.util.avatar.CropImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 一个可以从相机或相册中选择照片的辅助工具类。
 */
public final class PhotoPicker{
    /**
     * Must be an Activity, because every launch casts it to Activity for startActivityForResult.
     */
    private Context context;
    /**
     * Null until openCamera or openAlbum runs; each of those sets it to a fresh timestamped path,
     * and startCrop uses it as the crop's save path.
     */
    private File tempFile;
    private String[] menuItems;
    private SelectDialog dialog;
    //存储已选择的图片路径
    private ArrayList<GalleryItem> selectedImages = new ArrayList<GalleryItem>();
    
    /**
     * CAMERA is 1 and ALBUM is 2, but openSource compares with ==, so a combined value such as 3
     * opens nothing.
     */
    public static final class Source {
        public static final int CAMERA = 1;
        public static final int ALBUM = 1 << 1;
        private static final int[] VALUES = {CAMERA, ALBUM};
    }
    
    /**
     * The dialog gets three items, but only indexes 0 (camera) and 1 (album) act; any other index,
     * such as the third item, falls to default and does nothing here.
     */
    public PhotoPicker(Context context) {
        this.context = context;
        menuItems = new String[]{
                ResourceUtil.getString(this.context, "PhotoSelect_1"),
                ResourceUtil.getString(this.context, "PhotoSelect_2"),
                ResourceUtil.getString(this.context, "PhotoSelect_3")};
        dialog = new SelectDialog(this.context, menuItems);
        // Touching outside does not cancel the dialog, so the user has to pick an item.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnItemSelectedListener(new SelectDialog.LibOnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                switch (index) {
                case 0:// 拍摄
                    openCamera();
                    break;
                case 1:// 从相册中获取
                    openAlbum();
                    break;
                default:
                    break;
                }
            }
        });
    }
    /**
     * Launches CropImage with request code 10 for a 1:1 crop at 96x96, saved into tempFile instead
     * of returned in the intent; a null tempFile throws here and ends in the catch below.
     */
    private void startCrop(Uri path) {
        try{
            //裁剪图片
            Intent intent = new Intent(context, CropImage.class);
            intent.putExtra("scale", true);  
            intent.putExtra("save-path", tempFile.getAbsolutePath());
            intent.putExtra("aspectX", 1);  
            intent.putExtra("aspectY", 1);  
            intent.putExtra("outputX", 96);  
            intent.putExtra("outputY", 96);  
            intent.putExtra("return-data", false); 
            // CropImage is given a filesystem path, so the URI is converted to one first.
            intent.putExtra("image-path", StringUtils2.getPathFromUri(path));
            ((Activity)context).startActivityForResult(intent, 10);
        }catch(Exception e){
        	// Any failure, including a missing crop activity or a null tempFile, is logged and
        	// reported with a toast instead of propagating.
        	AppLogger.error("PhotoSelect", e.getMessage()+"\n"+e.getCause());
            ToastUtil.show(context, ResourceUtil.getString(context, "PhotoSelect_4"));
        }      
    }
    /**
     * Decodes the file, rotates it by the degree BitmapUtil reads, and saves it either over the
     * original or to a new path. It returns "" for empty input and null when the file is missing
     * or cannot be decoded. Otherwise it returns the saved path.
     */
    private String processImage(String filePath, boolean copy) {
        if( TextUtils.isEmpty(filePath)) {
            filePath = "";
            ToastUtil.show(context, ResourceUtil.getString(context, "PhotoSelect_5"));
        }else{
            File file = new File(filePath);
            if( file.exists() ) {
                AppLogger.debug("filePath:"+filePath);
                int degree = BitmapUtil.readRotationDegree(filePath);
                AppLogger.debug("degree:"+degree);
                DisplayMetrics displayMetrics= context.getResources().getDisplayMetrics();
                // The screen's pixel width and height are passed as the decode target, so the
                // saved file is the decoded version, not the original bytes.
                Bitmap bitmap = BitmapUtil.decodeScaled(file, displayMetrics.widthPixels, displayMetrics.heightPixels);
                AppLogger.debug("bitmap:"+bitmap);
                if( bitmap != null ) {
                    // Only a positive degree triggers rotation; with 90, for example, the rotated
                    // bitmap's width and height swap.
                    if( degree > 0 ) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(degree);
                        Bitmap target = Bitmap.createBitmap(bitmap,0, 0,bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        // The unrotated source is recycled right away because only the rotated
                        // copy is used from here on.
                        if (!bitmap.isRecycled()) {
                            bitmap.recycle();
                            bitmap = null;
                        }
                        bitmap = target;
                    }
                    AppLogger.debug("bitmap:"+bitmap);
                    // With copy set, the output goes to a new timestamped file so the picked
                    // original is left untouched; without it, the input file is overwritten.
                    if( copy ) {
                        filePath = newImagePath();
                    }
                    BitmapUtil.save(bitmap,filePath);
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                        bitmap = null;
                    }
                }else{
                    filePath = null;
                    ToastUtil.show(context, ResourceUtil.getString(context, "PhotoSelect_5"));
                }
            }else{
                ToastUtil.show(context, ResourceUtil.getString(context, "PhotoSelect_6"));
                filePath = null;
            }
        }
        return filePath;
    }
    /**
     * Appends only when processImage returns a non-empty path; null input becomes "" there, so
     * nothing is added.
     */
    private void addImage(String filePath) {
        filePath = processImage(filePath, true);
        if (!TextUtils.isEmpty(filePath)) {
            GalleryItem item = new GalleryItem();
            item.setFilePath(filePath);
            selectedImages.add(item);
        }

    }
    
    /**
     * 拷贝文件.
     * @param uri 文件URI
     * @return 文件新路径
     */
    private String copyToTempFile(Uri uri){
        // Copies the raw bytes of the content URI with no decoding or rotation, unlike
        // processImage.
        String newPath = null;
        try {
            newPath = newImagePath();
            File file = new File(newPath);
            // On an I/O failure the trace is printed and null is returned.
            StreamUtil.copy(context.getContentResolver().openInputStream(uri), new FileOutputStream(file));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            newPath = null;
        } catch (IOException e) {
            e.printStackTrace();
            newPath = null;
        }
        return newPath;
    }
    /**
     * Uses whole seconds, so two calls at 1000 ms and 1900 ms both yield "1.jpg" and the later
     * file replaces the earlier; the directory string is joined without adding a separator.
     */
    private String newImagePath() {
        long  time =System.currentTimeMillis()/1000;
        String timestamp = String.valueOf(time);
        String fileName = timestamp+".jpg";
        return StorageDirs.getImageDir(context)+fileName;
    }
    
    /**
     * Returns the live list, so callers' changes affect this picker.
     */
    public ArrayList<GalleryItem> getSelectedImages(){
        return selectedImages;
    }
    
    public void checkAndSelect(int source) {
        // Only an exact count of 7 blocks; show and openSource reach the pickers without this
        // check.
        if( this.selectedImages.size() == 7 ) {
            ToastUtil.show(context, ResourceUtil.getString(context, "PhotoSelect_max_photo_limit"));
        }else{
            openSource(source);
        }
    }
    
    /**
     * UI手动回调.
     * @param requestCode 请求代码
     * @param data intent数据
     */
    public void handleResult(int requestCode, Intent data) {
    	String filePath;
        switch(requestCode) {
        // Camera result: the shot in tempFile is re-encoded in place, and its path is added
        // without checking processImage's return value.
        case 8:
            if( tempFile != null ) {
                processImage(tempFile.getAbsolutePath(), false);
                GalleryItem item = new GalleryItem();
                item.setFilePath(tempFile.getAbsolutePath());
                selectedImages.add(item);
            }
            break;
        case 9:
            // A null intent, a null URI or an empty path yields a toast and adds nothing.
            if(data == null || null == data.getData() || TextUtils.isEmpty(data.getData().getPath())){
                ToastUtil.show(context, ResourceUtil.getString(context, "PhotoSelect_5"));
            }else{
                AppLogger.info("PhotoSelect", "get image from album, path:"+data.getData().getPath());
                if(!TextUtils.isEmpty(StringUtils2.findMatch("file:.*\\.(jpg|png|jpeg|gif)$", data.getData().toString(), true))){
                    filePath = data.getData().getPath();
                    addImage(filePath);
                }else if(data.getData().toString().startsWith("content:") && data.getData().getHost().endsWith(".documents")){
                    filePath = copyToTempFile(data.getData());
                    if (!TextUtils.isEmpty(filePath)) {
                        GalleryItem item = new GalleryItem();
                        item.setFilePath(filePath);
                        selectedImages.add(item);
                    }
                } else {
                    // Otherwise the MediaStore DATA column gives the path; with no cursor or no
                    // row it stays null, and addImage then shows a toast and adds nothing.
                    filePath = null;
                    Uri uri = data.getData();
                    if (uri != null) {
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        Cursor cursor = context.getContentResolver().query(uri, filePathColumn, null, null, null);
                        if (cursor != null) {
                            // Throws if the provider's result lacks the DATA column.
                            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            if (cursor.moveToFirst()) {
                                filePath = cursor.getString(columnIndex);
                            }
                            cursor.close();
                        }
                    }
                    addImage(filePath);
                }
            }
            break;
        }
    }
    
    public void show() {
        dialog.show();
    }
    
    /**
     * Values other than CAMERA and ALBUM are ignored.
     */
    public void openSource(int source) {
        if( source == Source.CAMERA ){
            openCamera();
        }else if( source == Source.ALBUM ){
            openAlbum();
        }
    }
    
    /**
     * Same request codes as handleResult, but each pick goes to startCrop. Unlike handleResult,
     * request code 9 expects non-null data with a non-null URI.
     */
    public void handleCropResult(int requestCode, Intent data){
        String filePath;
        boolean hasFile;
        switch(requestCode) {
        // The camera has already written to tempFile, so that file is what gets cropped.
        case 8:
            if( tempFile != null ){
                startCrop(Uri.fromFile(tempFile));
            }
            break;
        case 9:
            Uri uri = data.getData();    
            AppLogger.info("PhotoSelect", "get image from album, path:"+uri);
            // Only paths starting with "storage:" or "file:" are checked for existence before
            // cropping; all other URIs are passed straight to startCrop.
            if(uri.getPath().startsWith("storage:") || uri.getPath().startsWith("file:")){
                filePath = uri.getPath();
                hasFile = true;
                if( TextUtils.isEmpty(filePath) ) {
                    hasFile = false;
                    ToastUtil.show(context, ResourceUtil.getString(context, "PhotoSelect_5"));
                }else {
                    File file = new File(filePath);
                    if( file.exists()){
                        hasFile =  true;
                    }else{
                        hasFile = false;
                        ToastUtil.show(context, ResourceUtil.getString(context, "PhotoSelect_6"));
                    }
                }
                if(hasFile){
                    startCrop(data.getData());
                }
            }else{
                startCrop(data.getData());
            }
            break;
        }
    }
    /**
     * hide keeps the dialog attached, so show can display it again.
     */
    public void dismissDialog() {
        dialog.hide();
    }
    public void openCamera() {
        try {
        	// A fresh tempFile per capture is the file the camera app is asked to write into
        	// through EXTRA_OUTPUT.
        	tempFile = new File(newImagePath());
            Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
            ((Activity) context).startActivityForResult(intentFromCapture, 8);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show(context, ResourceUtil.getString(context, "PhotoSelect_no_camera"));
        }
    }
    public void openAlbum() {
        try {
            // Also resets tempFile, so a later crop of the album pick saves to a new file.
            tempFile = new File(newImagePath());
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);  
            // Requests openable, on-device images only; the result comes back as request code 9.
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            intent.setType("image/*");
            ((Activity) context).startActivityForResult(intent, 9);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show(context, ResourceUtil.getString(context, "PhotoSelect_no_album"));
        }
    }
    /**
     * Deletes each stored file but keeps the list entries, so getSelectedImages still returns the
     * deleted paths afterwards.
     */
    public void clearImages() {
        if( selectedImages != null && selectedImages.size() > 0 ) {
            for( GalleryItem item : selectedImages ) {
                File file = new File(item.getFilePath());
                if( file.exists() ) {
                    file.delete();
                }
            }
        }
    }
}
