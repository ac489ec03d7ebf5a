/*
 * Lets a user take or pick a photo, then either crops it or uploads it. The first constructor sets
 * crop mode: the image goes to CropImage at mCropX by mCropY, and the cropped file is collected in
 * mPhotoFiles. The second sets upload mode: each picked image is turned upright and sent by
 * UploadPhotoTask, then appended and reported to the callback on success. The Context must be an
 * Activity that forwards its onActivityResult here, since every launch uses startActivityForResult
 * with request codes 1 to 3. photoAbsoluteFile carries the output path from a launch to its
 * result.
 */
package com.tortatix.tiger.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import com.syvetro.net.NetworkUtils;
import com.syvetro.os.PriorityAsyncTask;
import com.tortatix.permission.newapi.PermissionUtil;
import com.tortatix.tiger.R;
import com.tortatix.tiger.module.forum.PublishPostActivity;
import com.tortatix.tiger.module.forum.net.ForumDownloader;
import com.tortatix.tiger.module.forum.util.UploadPhoto;
import com.tortatix.tiger.module.forum.view.SelectDialog;
import com.tortatix.tiger.module.im.pic.Photo;
import com.tortatix.tiger.module.im.pic.PhotoActivity;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.DfgaUtils;
import com.tortatix.tiger.util.FileUtils;
import com.tortatix.tiger.util.ImageUtils;
import com.tortatix.tiger.util.avatar.CropImage;
import com.tortatix.tiger.util.ui.ToastManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择的公共类
 *
 */
public class PhotoSelect {

    /**
     * These codes arrive through the host Activity's onActivityResult, so they must not collide
     * with other request codes that Activity uses.
     */
    public static final int REQUEST_CODE_LAUNCHCAMERA = 1;
    public static final int REQUEST_CODE_LAUNCHALBUM = 2;
    public static final int REQUEST_CODE_PHOTOPICKED = 3;
    public final static String IMG_PRE = "[attachimg]";
    public final static String IMAG_END = "[/attachimg]";
    public static final String SAVE_PHOTO_PATH = "photoPath";
    public static final String SAVE_PHOTO_LIST = "photoList";
    /**
     * Item order matters: onItemSelected maps index 0 to the camera, 1 to the album, and anything
     * else to cancel.
     */
    private final String[] IMAGE_SELECT_ITEM = {"相机拍摄", "手机相册", "取消"};
    private Context mContext;
    private SelectDialog mSelectImageDialog;
    private boolean mIsCropPhoto;
    /**
     * Set by launchCamera, by the crop-mode album path, by a single upload-mode album pick, or by
     * setPhotoAbsoluteFile. It is read when the matching result comes back, so it must hold its
     * value until onActivityResult.
     */
    private File photoAbsoluteFile;
    //图片裁剪的大小
    private int mCropX;
    private int mCropY;
    /**
     * Null in upload mode, which turns off the analytics events sent from the dialog; true or
     * false selects between two event names.
     */
    private Boolean isFirstUploadAvatar;
    /**
     * Photos ready for the caller: cropped files in crop mode, and successfully uploaded items
     * carrying their returned id in upload mode.
     */
    private ArrayList<PhotoItemBean> mPhotoFiles = new ArrayList<>();
    private PublishPostActivity.UploadPhotoSuccessCallback callback;
    private boolean needUploadImg;
    private String mFid;
    /**
     * Limit passed to the album screen. Upload mode lowers it by one after each successful upload;
     * with 9 and two uploads done, the next album launch allows 7.
     */
    private int maxCount;

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setmFid(String mFid) {
        this.mFid = mFid;
    }


    /**
     * needUploadImg stays false here, so cropped results are appended to mPhotoFiles, not
     * uploaded. maxCount 1 limits album picks to a single image.
     */
    public PhotoSelect(Context context, int x, int y, Boolean isFirstUploadAvatar) {
        mContext = context;
        mIsCropPhoto = true;
        this.mCropX = x;
        this.mCropY = y;
        this.isFirstUploadAvatar = isFirstUploadAvatar;
        initSelectDialog();

        maxCount = 1;
    }

    /**
     * No crop size is set, and mIsCropPhoto false keeps onActivityResult away from cropping.
     * UploadPhotoTask sends mFid, so set it with setmFid before a pick is uploaded.
     */
    public PhotoSelect(Context context, PublishPostActivity.UploadPhotoSuccessCallback callBack, int maxCount) {
        mContext = context;
        mIsCropPhoto = false;
        this.callback = callBack;
        needUploadImg = true;
        initSelectDialog();
        this.maxCount = maxCount;
    }

    private void initSelectDialog() {
        mSelectImageDialog = new SelectDialog(mContext, IMAGE_SELECT_ITEM);

        mSelectImageDialog
                .setOnItemSelectedListener(new SelectDialog.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(int which) {
                        switch (which) {
                            case 0:
                                PermissionHelper.requestCameraPermission((Activity) mContext, new PermissionUtil.PermissionCallback() {
                                    @Override
                                    public void onPermissionResult(List<String> grantedList, List<String> deniedList, List<String> morePermissionDeniedList) {
                                        // Any entry in either denial list stops the flow with a
                                        // toast; the camera starts only when both lists are empty.
                                        if(deniedList.size() > 0 || morePermissionDeniedList.size() > 0) {
                                            ToastManager.getInstance().makeToast(mContext.getString(R.string.camera_permission_not), false);
                                            return;
                                        }
                                        launchCamera();
                                        if (isFirstUploadAvatar != null) {
                                            DfgaUtils.uploadEvent(mContext, isFirstUploadAvatar ? "shangchuantouxiang_paizhao"
                                                    : "xiugaitouxiang_paizhao");
                                        }
                                    }
                                });
                                break;
                            case 1:
                                PermissionHelper.requestExternalStoragePermission((Activity) mContext, new PermissionUtil.PermissionCallback() {
                                    @Override
                                    public void onPermissionResult(List<String> grantedList, List<String> deniedList, List<String> morePermissionDeniedList) {
                                        if(deniedList.size() > 0 || morePermissionDeniedList.size() > 0) {
                                            ToastManager.getInstance().makeToast(mContext.getString(R.string.storage_permission_not), false);
                                            return;
                                        }
                                        launchAlbum();
                                        if (isFirstUploadAvatar != null) {
                                            DfgaUtils.uploadEvent(mContext, isFirstUploadAvatar ? "shangchuantouxiang_xiangce"
                                                    : "xiugaitouxiang_xiangce");
                                        }
                                    }
                                });

                                break;

                            default:
                                if (isFirstUploadAvatar != null) {
                                    DfgaUtils.uploadEvent(mContext, isFirstUploadAvatar ? "shangchuantouxiang_quxiao"
                                            : "xiugaitouxiang_quxiao");
                                }
                                break;
                        }
                    }
                });
    }

    public void show() {
        mSelectImageDialog.show();
    }

    /**
     * In crop mode a camera or album result opens the crop screen, and its
     * REQUEST_CODE_PHOTOPICKED result records photoAbsoluteFile. Upload mode handles camera and
     * album results directly.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mIsCropPhoto) {
            switch (requestCode) {
                case REQUEST_CODE_LAUNCHCAMERA:

                    if (resultCode != Activity.RESULT_OK) {
                        break;
                    }
                    // The camera image is cropped in place: source and output are the same file.
                    doCropPhotoByCropImage(photoAbsoluteFile.getPath(), photoAbsoluteFile.getPath());
                    break;
                case REQUEST_CODE_LAUNCHALBUM:

                    if (resultCode != Activity.RESULT_OK || data == null) {
                        break;
                    }
                    ArrayList<Photo> photoFiles = data.getParcelableArrayListExtra(SAVE_PHOTO_LIST);
                    // The crop writes to a new cache path instead of over the picked file, and
                    // only the first picked photo is used.
                    photoAbsoluteFile = new File(createImagePath());
                    doCropPhotoByCropImage(photoFiles.get(0).getPhotoPath(), photoAbsoluteFile.getPath());
                    break;
                case REQUEST_CODE_PHOTOPICKED:
                    if (resultCode != Activity.RESULT_OK) {
                        break;
                    }
                    PhotoItemBean photoItemBean = new PhotoItemBean();

                    // After a crop, photoAbsoluteFile holds the cropped output path set by either
                    // branch above.
                    photoItemBean.path = photoAbsoluteFile.getAbsolutePath();
                    if (needUploadImg) {
                        uploadPhoto(photoItemBean);
                    } else {
                        mPhotoFiles.add(photoItemBean);
                    }
                    break;
                default:
                    break;
            }
        } else {
            switch (requestCode) {
                case REQUEST_CODE_LAUNCHCAMERA:
                    // This branch decides by whether a file exists at the path handed to the
                    // camera, not by resultCode; a missing file gives the image-missing toast.
                    if (photoAbsoluteFile != null && photoAbsoluteFile.exists()) {
                        checkPhotoDegree(photoAbsoluteFile.getAbsolutePath());

                        PhotoItemBean photoItemBean = new PhotoItemBean();
                        photoItemBean.path = photoAbsoluteFile.getAbsolutePath();

                        if (needUploadImg) {
                            uploadPhoto(photoItemBean);
                        } else {
                            mPhotoFiles.add(photoItemBean);
                        }
                    } else {
                        ToastManager.getInstance().makeToast(mContext.getString(R.string.image_noexist),
                                false);
                    }
                    break;
                case REQUEST_CODE_LAUNCHALBUM:
                    if (resultCode != Activity.RESULT_OK || data == null) {
                        break;
                    }
                    ArrayList<Photo> photoFiles = data.getParcelableArrayListExtra(SAVE_PHOTO_LIST);
                    // Only a single pick updates photoAbsoluteFile, so getPhotoAbsolutePath
                    // reflects a one-photo pick, and a multi-pick leaves the previous value.
                    if (photoFiles.size() == 1) {
                        photoAbsoluteFile = new File(photoFiles.get(0).getPhotoPath());
                    }
                    for (com.tortatix.tiger.module.im.pic.Photo photo : photoFiles) {
                        PhotoItemBean photoItemBean = new PhotoItemBean();
                        // Rotation is fixed in place before the path is uploaded or stored, so the
                        // file used is upright.
                        checkPhotoDegree(photo.getPhotoPath());
                        photoItemBean.path = photo.getPhotoPath();
                        if (needUploadImg) {
                            uploadPhoto(photoItemBean);
                        } else {
                            mPhotoFiles.add(photoItemBean);
                        }
                    }
                    break;

                default:

                    break;
            }
        }
    }

    public void uploadPhoto(PhotoItemBean photoItemBean) {
        // Each photo runs its own task with its own progress dialog, so several album photos start
        // several uploads.
        AsyncTaskUtils.executeTask(new UploadPhotoTask(mContext, photoItemBean));
    }

    private void launchCamera() {

        // The path is made before launch and kept in photoAbsoluteFile because the camera writes
        // to EXTRA_OUTPUT and the result is read back from that path.
        photoAbsoluteFile = new File(createImagePath());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(photoAbsoluteFile));
        try {
            ((Activity) mContext).startActivityForResult(intent, REQUEST_CODE_LAUNCHCAMERA);
        } catch (ActivityNotFoundException e) {
            ToastManager.getInstance().makeToast(
                    mContext.getString(R.string.photoSelect_cameraNotFound), false);
        }
    }

    private void launchAlbum() {
        ((Activity) mContext).startActivityForResult(PhotoActivity.getLaunchActivity(mContext, maxCount),
                REQUEST_CODE_LAUNCHALBUM);
    }

    /**
     * CropImage gets a 1:1 aspect ratio and an output size of mCropX by mCropY. It writes to
     * cropFilePath, with "return-data" false, and its result arrives as REQUEST_CODE_PHOTOPICKED.
     */
    public void doCropPhotoByCropImage(String filePath, String cropFilePath) {
        try {
            Intent intent = new Intent(mContext, CropImage.class);
            intent.putExtra("save-path", cropFilePath);
            intent.putExtra("scale", true);
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", mCropX);
            intent.putExtra("outputY", mCropY);
            intent.putExtra("return-data", false);
            intent.putExtra("image-path", filePath);
            ((Activity) mContext).startActivityForResult(intent, REQUEST_CODE_PHOTOPICKED);
        } catch (Exception e) {
            ToastManager.getInstance().makeToast("图片裁剪出错！", false);
        }
    }

    /**
     * Reads the stored rotation of the image. When it is positive, the image is decoded within
     * half the screen size, rotated, and written back over the original file. Example: a 1080x1920
     * screen passes 540x960 to getBitmap. A reading of zero or less leaves the file untouched.
     */
    private void checkPhotoDegree(String filePath) {
        int digree = ImageUtils.readPictureDegree(filePath);
        if (digree > 0) {
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            int w = dm.widthPixels / 2;
            int h = dm.heightPixels / 2;
            Bitmap CurrentImageOption = ImageUtils.getBitmap(filePath, w, h);
            Bitmap b = ImageUtils.rotateImageView(digree, CurrentImageOption);
            ImageUtils.bitmap2File(b, filePath);
            b.recycle();
        }
    }


    /**
     * The name is Unix time in whole seconds, so two paths created within the same second are
     * identical.
     */
    private String createImagePath() {
        Long time = System.currentTimeMillis() / 1000;
        String timestamp = time.toString() + ".jpg";
        return FileUtils.CACHE_PHOTO_PATH + timestamp;
    }

    /**
     * Returns the live list, so the caller and this object see the same changes.
     */
    public ArrayList<PhotoItemBean> getPhotoFiles() {
        return mPhotoFiles;
    }

    /**
     * Replaces the list by reference; later additions go into the caller's list.
     */
    public void setPhotoFiles(ArrayList<PhotoItemBean> photoFiles) {
        mPhotoFiles = photoFiles;
    }

    public void clearPhotoFiles() {
        mPhotoFiles.clear();
    }

    public void setPhotoAbsoluteFile(String filePath) {
        photoAbsoluteFile = new File(filePath);
    }


    public String getPhotoAbsolutePath() {
        if (photoAbsoluteFile == null) {
            return null;
        }
        return photoAbsoluteFile.getAbsolutePath();
    }

    /**
     * onPreExecute shows a progress dialog, and doInBackground uploads the item's path with mFid.
     * onPostExecute closes the dialog and either records a success or reports a failure. A
     * positive return is a success and is taken as the attachment id.
     */
    public class UploadPhotoTask extends PriorityAsyncTask<Integer, String, Integer> {

        private Context mContext;
        private PhotoItemBean itemBean;
        private ProgressDialog dialog;

        public UploadPhotoTask(Context context, PhotoItemBean photoItemBean) {
            mContext = context;
            this.itemBean = photoItemBean;
        }

        @Override
        protected void onPreExecute(Integer... params) {
            super.onPreExecute(params);
            dialog = new ProgressDialog(mContext);
            dialog.setMessage("图片上传中，请稍候...");
            dialog.show();
            dialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onProgressUpdate(String... values) {
            ToastManager.getInstance().makeToast(values[0], false);
            super.onProgressUpdate(values);
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            ForumDownloader forumDownloader = new ForumDownloader(mContext);
            if (!NetworkUtils.getInstance(mContext).isNetworkOK()) {
                publishProgress(mContext.getString(R.string.uploadphoto_error_network));
                // -10000 marks the no-network case so that onPostExecute adds no second failure
                // message; the network message has already been published.
                return -10000;
            }

            return forumDownloader.uploadAttachmentImage(itemBean.path, mFid);
        }

        @Override
        protected void onPostExecute(Integer aInteger) {
            super.onPostExecute(aInteger);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // Only positive results count: the id replaces the default 0 and the callback is
            // invoked. That callback is set only by the upload-mode constructor.
            if (aInteger > 0) {
                itemBean.id = aInteger;
                mPhotoFiles.add(itemBean);
                maxCount--;
                callback.callBackAddPhotoToContent(itemBean);
            } else {
                if (aInteger != -10000) {
                    // The error text for other non-positive codes comes from
                    // UploadPhoto.getErrorTips and is passed to publishProgress.
                    publishProgress("图片上传失败，" + UploadPhoto.getErrorTips(aInteger));
                }

            }
        }
    }

}
