/*
 * Shows share buttons for Sina Weibo, Tencent Weibo, QQ and WeChat, using a link, title, digest
 * and image read from the launching intent. Each tap sets shareClicked and checks the network,
 * then routes by button. The two Weibo buttons go through the Umeng social service with text
 * trimmed around a 120-character budget. QQ goes through the Tencent SDK with a token kept in this
 * activity's preferences. WeChat goes through ShareManager. Once a tap has happened, the next
 * onResume finishes the activity, so returning from a share target closes the list.
 */
package com.tortatix.tiger.module;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.syvetro.net.Connection;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.tortatix.tiger.R;
import com.tortatix.tiger.share.ShareManager;
import com.tortatix.tiger.share.bean.ShareInfo;
import com.tortatix.tiger.share.bean.ShareMedia;
import com.tortatix.tiger.util.PageTracker;

import org.json.JSONException;
import org.json.JSONObject;

/** 分享列表 */
public class ShareListActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Filled by readIntent in onCreate; any of them is null when its extra is absent.
     */
    private String targetUrl, shareTitle, digest, imageUrl;

    private final String placeholder = "";

    /**
     * Set by every button tap; onResume reads it to close the list.
     */
    private boolean shareClicked = false;

    /**
     * QQ分享
     */
    private Tencent tencent;

    /**
     * Null or blank input returns "". Otherwise it removes entities of 1 to 10 letters, then tags,
     * then any leftover ( / > ) < characters. For example, "<b>A&amp;B</b> (x)" becomes "AB x".
     */
    public static String stripHtml(String input) {
        // Whitespace-only input also yields "". Any other input keeps its surrounding whitespace.
        if (input == null || input.trim().equals("")) {
            return "";
        }
        String regex = "\\&[a-zA-Z]{1,10};";
        input = input.replaceAll(regex, "");

        regex = "<[^>]*>";
        input = input.replaceAll(regex, "");

        regex = "[(/>)<]";
        input = input.replaceAll(regex, "");

        return input;
    }

    /**
     * Extras use the com.tortatix.tiger.share_* keys. This runs in onCreate before any click, so
     * the share methods see the fields filled.
     */
    private void readIntent() {
        Intent intent = getIntent();
        targetUrl = intent.getStringExtra("com.tortatix.tiger.share_target_url");
        shareTitle = intent.getStringExtra("com.tortatix.tiger.share_title");
        digest = intent.getStringExtra("com.tortatix.tiger.share_digest");
        imageUrl = intent.getStringExtra("com.tortatix.tiger.share_imageUrl");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_detail_share_list);
        readIntent();
        findViewById(R.id.sinaWeiboShareBtn).setOnClickListener(this);
        findViewById(R.id.tencentWeiboShareBtn).setOnClickListener(this);
        findViewById(R.id.qqShareBtn).setOnClickListener(this);
        findViewById(R.id.weixinShareBtn).setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page span started in onResume, under the same page name.
        PageTracker.onPageEnd(this, "ShareListActivity");
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageTracker.onPageStart(this, "ShareListActivity");
        // The share UI pauses this activity, and returning resumes it, which closes the list. A
        // tap made while offline also sets the flag, so the next resume after leaving the screen
        // closes it too.
        if (shareClicked) {
            finish();
        }
    }

    /**
     * Maps the button id to a medium, gets the Umeng service keyed by targetUrl, and sets the text
     * and the optional image. It then shares directly. The listener finishes the activity on
     * authentication or when OAuth completes.
     */
    private void shareTo(int shareToId) {
        SHARE_MEDIA shareTo = mediaFromId(shareToId);

        UMSocialService umService = UMServiceFactory.getUMSocialService(targetUrl, RequestType.SOCIAL);

        SocializeListeners.DirectShareListener shareListener = new SocializeListeners.DirectShareListener() {

            @Override
            public void onAuthenticated(final SHARE_MEDIA media) {
                finish();
            }

            @Override
            public void onOauthComplete(final String token, final SHARE_MEDIA media) {
                // A null or empty token counts as a failed authorisation. Both branches close the
                // activity.
                if (!TextUtils.isEmpty(token)) {
                    Toast.makeText(ShareListActivity.this, R.string.authorizeSuccess, Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(ShareListActivity.this, R.string.authorizeFailed, Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        };

        // 取消本次位置分享
        umService.getConfig().setDefaultShareLocation(false);

        umService.setShareContent(buildShareContent());

        // An image is attached only when the intent carried an image URL.
        if (imageUrl != null) {
            umService.setShareMedia(new UMImage(this, imageUrl));
        }

        umService.directShare(this, shareTo, shareListener);
    }

    /**
     * Text is "#label#", then title + "----" (or " " when absent), then stripHtml(digest) + two
     * spaces (or " "). For example, with a 30-character URL the limit is 90. A 100-character text
     * is cut to 90, then "..." and the URL are added, giving 90 + 3 + 30 = 123 characters.
     */
    private String buildShareContent() {
        /*
         * 微博内容：#标签#标题----摘要 + 链接，总长度限制为120，超出时截断标题和摘要
         */

        StringBuilder shareCOntentBuilder = new StringBuilder("#" + getString(R.string.tigerGameShareLabel) + "#");
        shareCOntentBuilder.append(shareTitle == null ? " " : shareTitle + "----")
                .append(digest == null ? " " : stripHtml(digest) + "  ");
        Log.d("shareContent", "WEIBO_Default_max_length=120");
        String shareContent;
        if (targetUrl != null) {
            // Math.max keeps the limit at 0 when the URL alone exceeds 120. The text is then cut
            // to nothing, and the result is "..." + URL.
            int maxLength = Math.max(0, 120 - targetUrl.length());
            Log.d("shareContent",
                    "maxLength=" + maxLength + "/  shareCOntentBuilder.length()=" + shareCOntentBuilder.length());
            if (shareCOntentBuilder.length() > maxLength) {
                shareContent = shareCOntentBuilder.substring(0, maxLength) + "..." + targetUrl;
            } else {
                shareCOntentBuilder.append(targetUrl);
                shareContent = shareCOntentBuilder.toString();
            }
        } else {
            // Without a link, the text alone is cut to 120 characters.
            shareContent = shareCOntentBuilder.length() > 120 ? shareCOntentBuilder.substring(0,
                    120) : shareCOntentBuilder.toString();
        }

        return shareContent;
    }

    /**
     * Only tencentWeiboShareBtn maps to TENCENT; every other id, the Sina button included, yields
     * SINA.
     */
    private SHARE_MEDIA mediaFromId(int id) {
        SHARE_MEDIA mid = SHARE_MEDIA.SINA;
        switch (id) {
            case R.id.tencentWeiboShareBtn:
                mid = SHARE_MEDIA.TENCENT;
                break;
        }
        return mid;
    }

    @Override
    public void onClick(View view) {
        // Set before the network check, so even a tap made offline counts for onResume.
        shareClicked = true;
        if (!Connection.from(this).netAvailable()) {
            Toast.makeText(this, R.string.noNetSoCheckNet, Toast.LENGTH_SHORT).show();
            return;
        }

        // Ids not listed here do nothing.
        switch (view.getId()) {
            case R.id.qqShareBtn:
                startQQShare();
                break;
            case R.id.sinaWeiboShareBtn:
            case R.id.tencentWeiboShareBtn:
                shareTo(view.getId());
                break;
            case R.id.weixinShareBtn:
                shareToWeixin();
                break;
        }
    }

    /**
     * Creates a new Tencent instance on each tap and loads the stored token; an invalid token
     * starts a login. The share is then sent right away with the loaded token. A token saved by
     * the login callback is only read on a later tap.
     */
    private void startQQShare() {
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        IUiListener listener = new IUiListener() {

            @Override
            public void onCancel() {
                Log.d("share", "onCancel()");
            }

            @Override
            public void onComplete(JSONObject json) {
                Toast.makeText(ShareListActivity.this, R.string.shareSuccess, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(UiError uiError) {
                Log.d("share", "onError() uiError=" + uiError.toString());
            }

        };

        QQToken qqToken = loadQQToken();

        boolean tokenValid = qqToken.isValid();
        if (!tokenValid) {
            loginQQ("");
        }
        tencent.setOpenId(qqToken.openId);
        // Expiry is passed as remaining seconds in text form, for example "3600". It is "0" when
        // no token was stored, and negative once the stored token has expired.
        tencent.setAccessToken(qqToken.accessToken, qqToken.remainingSeconds() + "");
        sendQQShare(listener);
    }

    /**
     * The login listener turns expires_in seconds into an absolute time in milliseconds and saves
     * the token. For example, "3600" becomes now + 3,600,000. A missing field or non-numeric value
     * is printed and nothing is saved; cancel and error are only logged.
     */
    private void loginQQ(String scope) {
        IUiListener listener = new IUiListener() {

            @Override
            public void onCancel() {
                Log.d("login", "login onCancel()");
            }

            @Override
            public void onComplete(JSONObject json) {
                try {
                    String openId = json.getString("openid");
                    String accessToken = json.getString("access_token");
                    String expires_in = json.getString("expires_in");
                    long expiresIn = System.currentTimeMillis() + Long.parseLong(expires_in) * 1000;
                    QQToken qqToken = new QQToken(openId, accessToken, expiresIn);
                    boolean saveQQToken = saveQQToken(qqToken);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(UiError uiError) {
                Log.d("login", "login  onError() uiError=" + uiError.toString());
            }

        };
        tencent.login(this, scope, listener);
    }

    /**
     * The summary is the share label, not the digest. The site is the app name followed by the app
     * id string. Null title, image or URL are stored as null values.
     */
    private void sendQQShare(IUiListener listener) {
        Bundle bundle = new Bundle();
        bundle.putString("title", shareTitle);
        bundle.putString("imageUrl", imageUrl);
        bundle.putString("targetUrl", targetUrl);
        bundle.putString("summary", getString(R.string.tigerGameShareLabel));
        bundle.putString("appName", getResources().getString(R.string.app_name));
        String shareToQQ_site = getResources().getString(R.string.app_name) + "YOUR_QQ_APP_ID";
        bundle.putString("site", shareToQQ_site);
        tencent.shareToQQ(this, bundle, listener);
    }

    private void shareToWeixin() {
        // The image is kept only when the lowercased URL contains "evdavan"; otherwise
        // ShareManager receives a null image.
        String weixinpostImageUrl = null;
        // 只有包含laohu的图片地址才传给微信分享
        if (imageUrl != null && imageUrl.toLowerCase().indexOf("evdavan") != -1) {
            weixinpostImageUrl = imageUrl;
        }

        ShareManager.getInstance(this).share(this, ShareMedia.WEIXIN, ShareInfo.instance(shareTitle, getString(R.string.tigerGameShareLabel),
                weixinpostImageUrl, targetUrl));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // tencent stays null until the QQ button is tapped. Forwarding the result lets the Tencent
        // SDK deliver login and share outcomes to its listeners.
        if (tencent != null) {
            tencent.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Writes to this activity's own preferences, synchronously through commit, and returns whether
     * the write succeeded. The three key strings must match loadQQToken exactly, including their
     * mixed casing. A null token throws.
     */
    private boolean saveQQToken(QQToken qqToken) {
        if (qqToken == null) {
            throw new IllegalArgumentException();
        }
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        return prefs.edit().putString("key_QQ_openId", qqToken.openId)
                .putString("key_qq_accessToken", qqToken.accessToken)
                .putLong("key_QQ_expiresIn", qqToken.expiresIn).commit();
    }

    /**
     * Missing keys come back as "" and 0, which isValid rejects, so a first run always leads to
     * login.
     */
    private QQToken loadQQToken() {
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        return new QQToken(prefs.getString("key_QQ_openId", ""),
                prefs.getString("key_qq_accessToken", ""), prefs.getLong("key_QQ_expiresIn", 0));
    }

    /**
     * expiresIn holds an absolute expiry time in epoch milliseconds, not a duration.
     */
    private static class QQToken {
        public String openId;
        public String accessToken;
        public long expiresIn;

        public QQToken(String openId, String accessToken, long expiresIn) {
            this.openId = openId;
            this.accessToken = accessToken;
            this.expiresIn = expiresIn;
        }

        /**
         * Requires a non-blank openId and accessToken, a non-zero expiry, and at least one whole
         * second left. With 800 ms left, remainingSeconds is 0 and the token is invalid.
         */
        public boolean isValid() {
            return (this.openId != null && this.accessToken != null && this.expiresIn != 0 && (!"".equals(openId.trim()))
                    && !"".equals(accessToken.trim()) && remainingSeconds() > 0);
        }

        /**
         * Integer division truncates toward zero, and a past expiry gives a negative count. A
         * non-positive expiresIn returns 0.
         */
        public long remainingSeconds() {
            long returnValue = 0;
            if (expiresIn > 0) {
                returnValue = (expiresIn - System.currentTimeMillis()) / 1000;
            }

            return returnValue;
        }
    }
}
