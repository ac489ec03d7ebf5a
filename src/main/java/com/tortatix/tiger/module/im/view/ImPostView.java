/*
 * Message input bar for the chat screen: a text field with an emotion panel, a send layout, and a
 * picture picker that hands camera or gallery images to a host listener. initData must run before
 * use. It creates the picker dialog, wires the InputEditView listeners and stores the
 * ImPostViewListener, which several methods call without a null check. A global-layout listener
 * compares window heights to track the soft keyboard, and it opens or closes the send layout each
 * time that state changes. The host Activity must also be the view's context, and it has to
 * forward its onActivityResult here so camera and gallery results reach the listener.
 */
package com.tortatix.tiger.module.im.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvetro.io.IOUtils;
import com.syvetro.util.LayoutUtils;
import com.tortatix.permission.newapi.PermissionUtil;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.PermissionHelper;
import com.tortatix.tiger.module.forum.view.InputEditView;
import com.tortatix.tiger.module.forum.view.SelectDialog;
import com.tortatix.tiger.module.im.pic.Photo;
import com.tortatix.tiger.module.im.pic.PhotoActivity;
import com.tortatix.tiger.util.DfgaUtils;
import com.tortatix.tiger.util.FileUtils;
import com.tortatix.tiger.util.ImageUtils;
import com.tortatix.tiger.util.ViewUtils;
import com.tortatix.tiger.util.ui.ToastManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * im发送控件的封装类
 */

public class ImPostView extends LinearLayout {

    @BindView(R.id.bottom_pic)
    ImageView bottomPic;
    @BindView(R.id.bottom_emotion)
    ImageView bottomEmotion;
    @BindView(R.id.edit_text)
    EditText editText;
    @BindView(R.id.input_view)
    InputEditView inputView;
    @BindView(R.id.bottom_space)
    View bottomSpace;

    /**
     * It is cast to Activity for permission requests and startActivityForResult, so the view must
     * be inflated with an Activity context.
     */
    private Context context;

    /**
     * Pixel gap between the root view height and the bottom of the visible frame; above this gap
     * the keyboard counts as open.
     */
    public static final int THRESHOLD = 210;

    /**
     * Last observed keyboard state; the open and close handlers run only when it flips.
     */
    private boolean isSoftKeyboardOpen;

    private ImPostViewListener imPostViewListener;


    //选图对话框
    private SelectDialog mSelectImageDialog;
    /**
     * Order matters: onItemSelected maps position 0 to the camera and 1 to the album, while 2
     * (cancel) matches no case.
     */
    private final String[] IMAGE_SELECT_ITEM = {
            "相机拍摄", "手机相册", "取消"
    };

    //相机拍摄照片输出路径
    private File photoAbsoluteFile;

    public ImPostView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImPostView(Context context) {
        this(context, null);
    }

    public ImPostView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        View view = inflate(context, R.layout.view_im_post, this);
        ButterKnife.bind(this, view);
    }

    public void initData(final Activity activity, InputEditView.OnSendListener onSendListener, ImPostViewListener imPostViewListener) {
        // The dialog is created only once, so calling initData again keeps the first dialog.
        initSelectImageDialog();
        inputView.initData(editText, onSendListener);
        inputView.setOnEmotionClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!inputView.isEmotionShown()) {
                    DfgaUtils.uploadEvent(context, "xiaoxiye_fasongbiaoqing");
                    showEmotionLayout();
                } else {
                    hideEmotionLayout();
                }
            }
        });

        inputView.setOnPictureClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DfgaUtils.uploadEvent(context, "xiaoxiye_fasongtupian");
                // Hides the keyboard before showing the dialog, unlike the bottom_pic path in
                // onViewClicked.
                ViewUtils.hideKeyboard(ImPostView.this);
                mSelectImageDialog.show();
            }
        });

        inputView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs on every layout pass; monitorKeyboardState acts only when the keyboard
                // state changes.
                monitorKeyboardState(activity);
            }
        });

        this.imPostViewListener = imPostViewListener;
    }

    private void monitorKeyboardState(Activity activity) {
        Rect r = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

        // Example: a root height of 1920 and a visible bottom of 1100 give 820, which is above
        // 210, so the keyboard counts as open; a gap of 100 counts as closed.
        int heightDiff = activity.getWindow().getDecorView().getRootView().getHeight() - r.bottom;
        if (heightDiff > THRESHOLD) {
            if (!isSoftKeyboardOpen) {
                isSoftKeyboardOpen = true;
                onKeyboardOpen();
            }
        } else {
            if (isSoftKeyboardOpen) {
                isSoftKeyboardOpen = false;
                onKeyboardClose();
            }
        }
    }

    private void onKeyboardOpen() {
        openSendLayout();
    }

    private void onKeyboardClose() {
        // Keeps the send layout while the emotion panel is shown or the field holds non-blank
        // text, so a draft stays ready to send.
        if (isEmotionShown() || !TextUtils.isEmpty(editText.getText().toString().trim()))
            return;
        closeSendLayout();
    }

    private void initSelectImageDialog() {
        if (mSelectImageDialog == null) {
            mSelectImageDialog = new SelectDialog(context, IMAGE_SELECT_ITEM);
            mSelectImageDialog.setOnItemSelectedListener(new SelectDialog.OnItemSelectedListener() {

                @Override
                public void onItemSelected(int position) {
                    switch (position) {
                        case 0:
                            PermissionHelper.requestCameraPermission((Activity) context, new PermissionUtil.PermissionCallback() {
                                @Override
                                public void onPermissionResult(List<String> allowedPermissionList, List<String> deniedPermissionList, List<String> foreverDeniedPermissionList) {
                                    // Goes ahead only when no permission was denied, whether once
                                    // or permanently.
                                    if (deniedPermissionList.size() <= 0 && foreverDeniedPermissionList.size() <= 0) {
                                        hideEmotionLayout();
                                        launchCamera();
                                    } else {
                                        ToastManager.getInstance().makeToast(context.getString(R.string.camera_permission_not), false);
                                    }
                                }
                            });
                            break;

                        case 1:
                            PermissionHelper.requestExternalStoragePermission((Activity) context, new PermissionUtil.PermissionCallback() {
                                @Override
                                public void onPermissionResult(List<String> allowedPermissionList, List<String> deniedPermissionList, List<String> foreverDeniedPermissionList) {
                                    if (deniedPermissionList.size() <= 0 && foreverDeniedPermissionList.size() <= 0) {
                                        hideEmotionLayout();
                                        launchAlbum();
                                    } else {
                                        ToastManager.getInstance().makeToast(context.getString(R.string.storage_permission_not), false);

                                    }

                                }
                            });

                            break;

                    }
                }
            });
        }
    }

    private void launchCamera() {
        // The file is remembered so that handleCameraResult can find the photo once the camera
        // returns.
        photoAbsoluteFile = new File(createImagePath());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes straight to this file URI; request code 1 is matched later in
        // onActivityResult.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoAbsoluteFile));
        try {
            ((Activity) context).startActivityForResult(intent, 1);
        } catch (ActivityNotFoundException e) {
            ToastManager.getInstance().makeToast(context.getString(R.string.photoSelect_cameraNotFound), false);
        }
    }

    private String createImagePath() {
        // Names are millisecond timestamps under the cache photo directory; for example, a time of
        // 1234 ms gives 1234.jpg.
        String photoName = System.currentTimeMillis() + ".jpg";
        return FileUtils.CACHE_PHOTO_PATH + photoName;
    }

    private void launchAlbum() {
        ((Activity) context).startActivityForResult(PhotoActivity.getLaunchActivity(context, 9), 2);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result of either request is ignored, and so are request codes other than 1
        // and 2.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            case 1:
                handleCameraResult();
                break;
            case 2:
                handleAlbumResult(data);
                break;
        }
    }

    private void handleCameraResult() {
        // photoAbsoluteFile is null unless launchCamera ran on this instance, and the file is
        // missing if the camera saved nothing.
        if (photoAbsoluteFile != null && photoAbsoluteFile.exists()) {
            // The rotation is fixed in place before the path is sent, so the listener receives the
            // corrected file.
            checkPhotoDegree(photoAbsoluteFile.getAbsolutePath());
            if (imPostViewListener != null) {
                imPostViewListener.onPhotoSend(photoAbsoluteFile.getAbsolutePath());
            }
        } else {
            ToastManager.getInstance().makeToast(context.getString(R.string.image_noexist), false);

        }
    }

    private void handleAlbumResult(Intent data) {
        // A missing or empty list, or one whose photos could not be saved, calls nothing.
        List<Photo> photoList = data.getParcelableArrayListExtra("photoList");
        List<String> list = new ArrayList<>();
        if (photoList != null && photoList.size() != 0) {
            for (Photo photo : photoList) {
                // Both size arguments are GetPixelByDIP(context, 160); the check below still
                // shrinks any result wider than that value.
                Bitmap bitmap = ImageUtils.getBitmap(photo.getPhotoPath(), LayoutUtils.GetPixelByDIP(context, 160), LayoutUtils.GetPixelByDIP(context, 160));
                int bitmapWidth = bitmap.getWidth();
                int bitmapHeight = bitmap.getHeight();
                // 图片宽度大于这个限制时进行缩放
                if (bitmapWidth > LayoutUtils.GetPixelByDIP(context, 160)) {
                    // Example: a limit of 480 and a width of 960 give a scale of 0.5, so the copy
                    // is 480 wide and its height is halved too.
                    float scale = (float) LayoutUtils.GetPixelByDIP(context, 160) / bitmapWidth;
                    Matrix matrix = new Matrix();
                    matrix.preScale(scale, scale);
                    Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, false);
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    bitmap = newBitmap;
                }

                //保存进行压缩后的图片
                File newFile = new File(createImagePath());
                // Each photo is re-encoded as JPEG at quality 90 into a new cache file, and the
                // original file is not changed. The path is added to the list only if writing
                // succeeds.
                FileOutputStream fileOutputStream = null;
                boolean saved = false;
                try {
                    fileOutputStream = new FileOutputStream(newFile);
                    saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
                    // Flush and close happen inside the try so that write errors are caught;
                    // closeQuietly in finally also covers the case where opening the stream or
                    // compressing threw.
                    fileOutputStream.flush();
                    fileOutputStream.close();
                } catch (IOException e) {
                    saved = false;
                } finally {
                    IOUtils.closeQuietly(fileOutputStream);
                }
                // Recycled whether or not saving worked, because only the file path is passed on.
                bitmap.recycle();
                if (saved) {
                    list.add(newFile.getAbsolutePath());
                }
            }
        }
        // A single call delivers all saved paths, in the order of the picked photos that were
        // saved.
        if (imPostViewListener != null && list.size() > 0) {
            imPostViewListener.onPhotoListSend(list);
        }
    }
    /*
    相机拍摄的图片经过这里，校正旋转角度
    */
    private void checkPhotoDegree(String imgPath) {
        // 读取图片旋转角度
        int degree = ImageUtils.readPictureDegree(imgPath);
        // Only a positive degree from readPictureDegree triggers a rewrite; 0 leaves the file
        // untouched.
        if (degree > 0) {
            // 图片旋转
            DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();
            // The bitmap is requested at half the screen size, for example 540 by 960 on a 1080 by
            // 1920 display, and is then written over the original file.
            int screenWidth = metrics.widthPixels / 2;
            int screenHeight = metrics.heightPixels / 2;
            Bitmap bitmap = ImageUtils.getBitmap(imgPath, screenWidth, screenHeight);
            bitmap = ImageUtils.rotateImageView(degree, bitmap);
            // 保存本地
            ImageUtils.bitmap2File(bitmap, imgPath);
            bitmap.recycle();
        }
    }

    public String getText() {
        // Returns the raw text, untrimmed, unlike the blank checks used for layout decisions.
        return editText.getText().toString();
    }

    public void clearText() {
        editText.setText("");
    }

    @OnClick({R.id.bottom_pic, R.id.bottom_emotion})
    public void onViewClicked(View view) {
        // Unlike the picture path in inputView's listener, this one does not hide the keyboard
        // first; both paths log the same event name.
        switch (view.getId()) {
            case R.id.bottom_pic:
                mSelectImageDialog.show();
                DfgaUtils.uploadEvent(context, "xiaoxiye_fasongtupian");

                break;
            case R.id.bottom_emotion:
                showEmotionLayout();
                DfgaUtils.uploadEvent(context, "xiaoxiye_fasongbiaoqing");
                break;
        }
    }

    public boolean isEmotionShown() {
        return inputView.isEmotionShown();
    }

    public void hideEmotionLayout() {
        // The listener is told about the close before anything changes, and it must be non-null
        // here.
        imPostViewListener.onSendLayoutClose();
        // With blank text the send layout closes too and the bottom buttons come back; with text
        // it stays open so the draft can be sent.
        if (TextUtils.isEmpty(editText.getText().toString().trim())) {
            inputView.hideEmotionLayout();
            closeSendLayout();
        } else {
            inputView.hideEmotionLayout();
        }
    }

    private void showEmotionLayout() {
        inputView.showEmotionLayout();
        openSendLayout();
    }

    private void openSendLayout() {
        // Hides the picture, spacer and emotion buttons while the send layout is shown, then
        // notifies the listener.
        inputView.showSendLayout(true);
        bottomPic.setVisibility(GONE);
        bottomSpace.setVisibility(GONE);
        bottomEmotion.setVisibility(GONE);
        imPostViewListener.onSendLayoutOpen();
    }

    private void closeSendLayout() {
        // Restores the bottom buttons; the listener is not notified here, only through
        // hideEmotionLayout.
        inputView.showSendLayout(false);
        bottomPic.setVisibility(VISIBLE);
        bottomSpace.setVisibility(VISIBLE);
        bottomEmotion.setVisibility(VISIBLE);
    }

    public boolean isSoftKeyboardOpen() {
        return isSoftKeyboardOpen;
    }

    /**
     * Host callbacks: notices that the send layout opened or closed, plus photo paths ready to
     * send, one method for a camera shot and one for a gallery batch.
     */
    public interface ImPostViewListener {

        void onSendLayoutOpen();

        void onSendLayoutClose();

        void onPhotoSend(String path);

        void onPhotoListSend(List<String> list);
    }
}
