/*
 * Wraps the social share SDK as a process-wide singleton that holds one activity, turns a
 * ShareInfo into a per-platform ShareAction and reports results through a CustomShareInterface.
 * Callers should call setCustomShareInterface before share, because share attaches whatever
 * listener is held at that moment. The static login and setProgressDialog methods handle OAuth
 * without touching the singleton, while onActivityResult forwards results to the SDK using the
 * held activity. release drops the activity but keeps the instance.
 */
package com.tortatix.tiger.share;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.CustomShareInterface;
import com.tortatix.tiger.share.bean.ShareInfo;
import com.tortatix.tiger.share.bean.ShareMedia;
import com.tortatix.tiger.util.ui.ToastManager;

/**
 * 获取分享内容、跳转分享界面
 *
 */
public class ShareManager {

    /**
     * Null until setCustomShareInterface runs, and rebuilt on each call to it.
     */
    private UMShareListener mShareListener;
    private Activity mActivity;
    /**
     * The listener reads this field when a callback fires, rather than capturing it when the
     * listener is built.
     */
    private CustomShareInterface mCustomShareInterface;
    /**
     * Process-wide single instance. getInstance keeps the held activity and uses the argument only
     * when no activity is held.
     */
    private static ShareManager INSTANCE;

    private ShareManager(Activity activity) {
        mActivity = activity;
    }

    /**
     * synchronized, so two threads cannot both see null and create two instances. For example,
     * after release, getInstance(b) returns the same object, now holding b.
     */
    public static synchronized ShareManager getInstance(Activity activity) {
        if (INSTANCE == null) {
            INSTANCE = new ShareManager(activity);
        } else if (INSTANCE.mActivity == null) {
            INSTANCE.mActivity = activity;
        }
        return INSTANCE;
    }

    /**
     * Clears only the held activity. INSTANCE survives, so later getInstance calls return this
     * object holding the activity they pass.
     */
    public void release() {
        if (mActivity != null) {
            mActivity = null;
        }
    }

    /**
     * A null interface is allowed: results and errors are then dropped, while a cancel still shows
     * a toast because onCancel never reads the interface.
     */
    public void setCustomShareInterface(CustomShareInterface customShareInterface) {
        mCustomShareInterface = customShareInterface;
        mShareListener = new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA share_media) {
                if (mCustomShareInterface != null) {
                    mCustomShareInterface.onComplete(getShareType(share_media));
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                if (mCustomShareInterface != null) {
                    // Takes the string from the held activity, not from the activity passed to
                    // share.
                    String msg = mActivity.getString(R.string.share_fail);
                    mCustomShareInterface.onError(msg);
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                ToastManager.getInstance().makeToast(R.string.share_cancel, true);
            }
        };
    }

    /**
     * 注册友盟平台信息
     */
    public void register() {
        // PlatformConfig settings are static and process-wide, so a single call covers every later
        // share and login.
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
    }

    /**
     * 授权功能
     *
     * @param activity
     * @param shareMedia
     * @param authListener
     */
    public static void login(Activity activity, SHARE_MEDIA shareMedia,
                             UMAuthListener authListener) {
        // Overwrites the static Config.dialog with a fresh dialog bound to this activity before
        // OAuth starts.
        setProgressDialog(activity);
        UMShareAPI umShareAPI = UMShareAPI.get(activity);
        umShareAPI.doOauthVerify(activity, shareMedia, authListener);
    }

    private static void setProgressDialog(Activity activity) {
        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("加载中，请稍后...");
        Config.dialog = progressDialog;
    }

    /**
     * Relies on getInstance having left an activity in the singleton; release clears it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        UMShareAPI umShareAPI = UMShareAPI.get(mActivity);
        umShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 分享功能
     *
     * @param activity
     * @param platform
     * @param shareBean
     */
    public void share(Activity activity, ShareMedia platform, ShareInfo shareBean) {
        // A null ShareInfo, for example from an unset bean in ShareHelper, ends the call with
        // nothing sent and no callback.
        if (shareBean == null) {
            return;
        }
        ShareAction shareAction = new ShareAction(activity);

        String content = shareBean.getContent();
        String title = shareBean.getTitle();
        String url = shareBean.getUrl();
        // The Weibo text is the resource format filled with the title, with the URL appended
        // directly after it and no separator.
        String sinaContent = String.format(activity.getString(R.string.share_evdavan_game_title), title) + url;
        // Every platform gets the launcher icon as its image; the ShareInfo image path is not read
        // here.
        UMImage image = new UMImage(activity, R.drawable.ic_launcher);
        switch (platform) {
            case WEIXIN:
                // Both WeChat targets check that the WEIXIN app is installed; if it is not, the
                // action is left with no platform or content.
                if (UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN)) {
                    shareAction.setPlatform(SHARE_MEDIA.WEIXIN).setCallback(mShareListener)
                            .withText(content)
                            .withTitle(title)
                            .withTargetUrl(url)
                            .withMedia(image);
                }
                break;
            case WEIXIN_CIRCLE:
                if (UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN)) {
                    shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(mShareListener)
                            .withText(content)
                            .withTitle(title)
                            .withTargetUrl(url)
                            .withMedia(image);
                }
                break;
            case SINA:
                shareAction.setPlatform(SHARE_MEDIA.SINA).setCallback(mShareListener)
                        .withText(sinaContent)
                        .withTitle(title)
                        .withTargetUrl(url)
                        .withMedia(image);
                break;
            case QQ:
                shareAction.setPlatform(SHARE_MEDIA.QQ).setCallback(mShareListener)
                        .withTitle(title)
                        .withText(content)
                        .withTargetUrl(url)
                        .withMedia(image);
                break;
            case QZONE:
                shareAction.setPlatform(SHARE_MEDIA.QZONE).setCallback(mShareListener)
                        .withTitle(title)
                        .withText(content)
                        .withTargetUrl(url)
                        .withMedia(image);
                break;

        }
        shareAction.share();
    }

    /**
     * Maps the SDK platform to the numeric code passed to onComplete: WEIXIN gives 1, SINA 3 and
     * QQ 4, and any other platform, such as WEIXIN_CIRCLE or QZONE, keeps the initial 2.
     */
    private int getShareType(SHARE_MEDIA share_media) {
        int mediaType = 2;
        switch (share_media) {
            case WEIXIN:
                mediaType = 1;
                break;
            case SINA:
                mediaType = 3;
                break;
            case QQ:
                mediaType = 4;
                break;
        }
        return mediaType;
    }

}
