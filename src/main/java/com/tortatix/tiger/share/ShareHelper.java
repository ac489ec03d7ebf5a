/*
 * Drives a bottom share panel that lives inside a caller-supplied layout. The constructor binds
 * the panel's views through annotation mapping, attaches one debounced click listener, loads the
 * enter and exit animations and picks an analytics prefix from the Type. The caller hands in the
 * content with setShareBean, then uses show, dismiss or showOrDismiss to toggle the panel. A
 * platform click routes by Type to one of three share methods; each converts the stored bean to a
 * ShareInfo, passes it to the ShareManager singleton and logs an event, and then the panel is
 * dismissed. Dismissal animates out and hides the layout half a second later through a Handler,
 * with mRunning blocking overlapping dismisses in the meantime.
 */
package com.tortatix.tiger.share;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.tortatix.tiger.R;
import com.tortatix.tiger.common.NoDoubleClickListener;
import com.tortatix.tiger.common.ShareBean;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.share.bean.ShareInfo;
import com.tortatix.tiger.share.bean.ShareMedia;
import com.tortatix.tiger.share.bean.Type;
import com.tortatix.tiger.util.DfgaUtils;
import com.tortatix.tiger.util.ViewMappingUtils;
import com.tortatix.tiger.util.ui.CustomOvershootInterpolator;

public class ShareHelper {

    /**
     * Decides which bean slot setShareBean fills, which share method a platform click calls and
     * which analytics prefix is used; it is set once in the constructor.
     */
    private Type mType;

    /**
     * There is one slot per content kind, and only the slot matching mType is ever written or
     * read, so the other two stay null.
     */
    private ShareBean mNewsDetail;
    private ShareBean mThreadBean;
    private ShareBean mShopDetailBean;

    /**
     * ViewMappingUtils.mapView fills these from the ids in the annotations, and initListener
     * dereferences them right after, so each id must exist inside the passed layout.
     */
    @ViewMapping(id = R.id.sina_weibo_share_text)
    private TextView mSinaWeiboShareText;
    @ViewMapping(id = R.id.wx_share_text)
    private TextView mWeixinShareText;
    @ViewMapping(id = R.id.wx_circle_share_text)
    private TextView mWeixinCircleShareText;
    @ViewMapping(id = R.id.pop_bottom_layout)
    private ViewGroup mPopLayout;
    @ViewMapping(id = R.id.share_back_layout)
    private ViewGroup mBackLayout;
    @ViewMapping(id = R.id.qq_share_text)
    private TextView mQQShareText;
    @ViewMapping(id = R.id.qzone_share_text)
    private TextView mQZoneShareText;
    @ViewMapping(id = R.id.cancel_share)
    private TextView mCancelShareText;

    private Activity mActivity;

    private View mLayout;
    private Animation mPopStartAnim;
    private Animation mBackStartAnim;
    private Animation mPopExitAnim;
    private Animation mBackExitAnim;
    /**
     * dismiss sets this and only mDismissHandler clears it, so while an exit is pending, show and
     * dismiss both do nothing.
     */
    private boolean mRunning;
    /**
     * Used as the first argument of the event format, ahead of the platform suffix; it is fixed
     * after construction.
     */
    private String mDfgaPrefix;

    /**
     * The order matters: initDfgaPrefix switches on mType, so mType must already be assigned, and
     * initActions loads the animations that show and dismiss later start.
     */
    public ShareHelper(Type type, Activity activity, View layout) {
        mType = type;
        mActivity = activity;
        mLayout = layout;
        initViews();
        initActions();
        initDfgaPrefix();
    }

    private void initViews() {
        // Fills every @ViewMapping field of this object by looking the ids up under mLayout.
        ViewMappingUtils.mapView(this, mLayout);
        initListener();
    }

    /**
     * Every button and the backdrop share one listener, which tells them apart by view id.
     */
    private void initListener() {
        mQQShareText.setOnClickListener(mNoDoubleClickListener);
        mQZoneShareText.setOnClickListener(mNoDoubleClickListener);
        mWeixinShareText.setOnClickListener(mNoDoubleClickListener);
        mWeixinCircleShareText.setOnClickListener(mNoDoubleClickListener);
        mSinaWeiboShareText.setOnClickListener(mNoDoubleClickListener);
        mBackLayout.setOnClickListener(mNoDoubleClickListener);
        mCancelShareText.setOnClickListener(mNoDoubleClickListener);
    }

    /**
     * As a field initializer, this is assigned before the constructor body runs, so it is non-null
     * when initListener attaches it.
     */
    private NoDoubleClickListener mNoDoubleClickListener = new NoDoubleClickListener() {

        @Override
        public void onNoDoubleClick(View v) {
            switch (v.getId()) {

                // Tapping the backdrop counts as a cancel and logs the same event as the cancel
                // button.
                case R.id.share_back_layout:
                case R.id.cancel_share:
                    DfgaUtils.uploadEvent(mActivity, "%s_fenxiang_%s", mDfgaPrefix, "quxiao");
                    dismiss();
                    break;

                case R.id.qq_share_text:
                    // FORUM and SETTING both share the thread bean; if mType matches none of the
                    // branches, nothing is shared but the panel still closes.
                    if (mType == Type.FORUM || mType == Type.SETTING) {
                        forumShare(ShareMedia.QQ);
                    } else if (mType == Type.NEWS) {
                        newsShare(ShareMedia.QQ);
                    } else if (mType == Type.DEAL) {
                        dealShare(ShareMedia.QQ);
                    }
                    dismiss();
                    break;
                // Routes the same way as the QQ case but passes QZONE; the cases below differ only
                // in the platform they pass.
                case R.id.qzone_share_text:

                    if (mType == Type.FORUM || mType == Type.SETTING) {
                        forumShare(ShareMedia.QZONE);
                    }
                    else if (mType == Type.NEWS) {
                        newsShare(ShareMedia.QZONE);
                    } else if (mType == Type.DEAL) {
                        dealShare(ShareMedia.QZONE);
                    }
                    dismiss();
                    break;
                case R.id.sina_weibo_share_text:
                    if (mType == Type.FORUM || mType == Type.SETTING) {
                        forumShare(ShareMedia.SINA);
                    } else if (mType == Type.NEWS) {
                        newsShare(ShareMedia.SINA);
                    } else if (mType == Type.DEAL) {
                        dealShare(ShareMedia.SINA);
                    }
                    dismiss();
                    break;
                case R.id.wx_circle_share_text:
                    if (mType == Type.FORUM || mType == Type.SETTING) {
                        forumShare(ShareMedia.WEIXIN_CIRCLE);
                    } else if (mType == Type.NEWS) {
                        newsShare(ShareMedia.WEIXIN_CIRCLE);
                    } else if (mType == Type.DEAL) {
                        dealShare(ShareMedia.WEIXIN_CIRCLE);
                    }
                    dismiss();
                    break;
                case R.id.wx_share_text:
                    if (mType == Type.FORUM || mType == Type.SETTING) {
                        forumShare(ShareMedia.WEIXIN);
                    } else if (mType == Type.NEWS) {
                        newsShare(ShareMedia.WEIXIN);
                    } else if (mType == Type.DEAL) {
                        dealShare(ShareMedia.WEIXIN);
                    }
                    dismiss();
                    break;
            }
        }
    };


    private void initActions() {
        mPopStartAnim = AnimationUtils
                .loadAnimation(mActivity, R.anim.setting_bottom_push_in);
        // The custom overshoot interpolator, built with 0.35, is applied only to the panel's
        // slide-in and not to the backdrop fade.
        CustomOvershootInterpolator Interpolator = new CustomOvershootInterpolator(
                0.35f);
        mPopStartAnim.setInterpolator(Interpolator);
        mBackStartAnim = AnimationUtils.loadAnimation(mActivity, android.R.anim.fade_in);

        mPopExitAnim = AnimationUtils
                .loadAnimation(mActivity, R.anim.pop_bottom_push_out);
        // Fill-after holds both views at the end state of their exit animations until the handler
        // sets the layout GONE, covering the 500 ms wait.
        mPopExitAnim.setFillAfter(true);
        mBackExitAnim = AnimationUtils.loadAnimation(mActivity, android.R.anim.fade_out);
        mBackExitAnim.setFillAfter(true);
    }

    /**
     * Types other than SETTING, FORUM and NEWS, such as DEAL, fall to the default prefix.
     */
    private void initDfgaPrefix() {
        switch (mType) {
            case SETTING:
                mDfgaPrefix = "setting";
                break;
            case FORUM:
                mDfgaPrefix = "lt";
                break;
            case NEWS:
                mDfgaPrefix = "zixun";
                break;
            default:
                mDfgaPrefix = "sc";
                break;
        }
    }

    /**
     * Maps a platform to the event suffix; a platform without a case, such as QZONE, reaches the
     * final return and gets the same suffix as SINA.
     */
    private String getDfgaSuffix(ShareMedia platform) {
        switch (platform) {
            case WEIXIN:
                return "weixinhaoyou";
            case WEIXIN_CIRCLE:
                return "pengyouquan";
            case QQ:
                return "qqhaoyou";
            case SINA:
                return "weibo";
        }
        return "weibo";
    }

    /**
     * The cast throws ClassCastException for a non-ShareBean argument. A null bean is accepted,
     * and a later share then does nothing because getShareInfo returns null and ShareManager.share
     * returns early.
     */
    public void setShareBean(Object shareBean) {
        if (mType == Type.FORUM || mType == Type.SETTING) {
            mThreadBean = (ShareBean) shareBean;
        } else if (mType == Type.NEWS) {
            mNewsDetail = (ShareBean) shareBean;
        } else if (mType == Type.DEAL) {
            mShopDetailBean = (ShareBean) shareBean;
        }
    }

    /**
     * Returns null for a missing bean, which ShareManager.share treats as nothing to share.
     */
    private ShareInfo getShareInfo(ShareBean bean) {
        if (bean != null) {
            return ShareInfo.instance(bean.getTitle(), bean.getContent(), bean.getImgPath(), bean.getUrl());
        }
        return null;
    }

    /**
     * getInstance keeps any activity the singleton already holds, so mActivity here only seeds it.
     * The event is logged whether or not the share goes through.
     */
    private void newsShare(final ShareMedia platform) {
        ShareManager.getInstance(mActivity).share(mActivity, platform, getShareInfo(mNewsDetail));
        DfgaUtils.uploadEvent(mActivity, "%s_fenxiang_%s", mDfgaPrefix, getDfgaSuffix(platform));
    }

    private void forumShare(final ShareMedia platform) {
        ShareManager.getInstance(mActivity).share(mActivity, platform, getShareInfo(mThreadBean));
        DfgaUtils.uploadEvent(mActivity, "%s_fenxiang_%s", mDfgaPrefix, getDfgaSuffix(platform));
    }
    
    private void dealShare(final ShareMedia platform) {
        ShareManager.getInstance(mActivity).share(mActivity, platform, getShareInfo(mShopDetailBean));
        DfgaUtils.uploadEvent(mActivity, "%s_fenxiang_%s", mDfgaPrefix, getDfgaSuffix(platform));
    }
    /**
     * mRunning is set and cleared within this call, so it only stops show while a dismiss is
     * pending. The layout is made visible and focused before both enter animations start together.
     */
    public void show() {
        if (mLayout != null && !mRunning) {
            mRunning = true;
            mLayout.setVisibility(View.VISIBLE);
            mLayout.requestFocus();
            mPopLayout.startAnimation(mPopStartAnim);
            mBackLayout.startAnimation(mBackStartAnim);
            mRunning = false;
        }
    }

    public void dismiss() {
        if (mLayout != null && !mRunning) {
            mRunning = true;
            if (mPopLayout != null) {
                mPopLayout.startAnimation(mPopExitAnim);
            }
            if (mBackLayout != null) {
                mBackLayout.startAnimation(mBackExitAnim);
            }
            // The empty message only triggers mDismissHandler after 500 ms, which lets the exit
            // animations play before the layout is hidden.
            mDismissHandler.sendMessageDelayed(Message.obtain(), 500);
        }
    }

    /**
     * Decides by visibility alone, so a second call during a pending dismiss (the layout is still
     * VISIBLE) tries dismiss again and mRunning ignores it.
     */
    public void showOrDismiss() {
        if (mLayout != null && mLayout.getVisibility() == View.VISIBLE) {
            dismiss();
        } else {
            show();
        }
    }

    public boolean isShowing() {
        return mLayout != null && mLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Created without an explicit Looper, so it binds to the looper of the thread that constructs
     * ShareHelper. It hides the whole layout and re-enables show and dismiss.
     */
    private Handler mDismissHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mLayout.setVisibility(View.GONE);
            mRunning = false;
        }
    };

    /**
     * Each constant carries its position as index: ORDER_POSITIVE is 0 and ORDER_REVERSE is 1.
     */
    enum Mode {
        ORDER_POSITIVE(0), ORDER_REVERSE(1);

        private Mode(int index) {
            this.index = index;
        }

        public int index;
    }

}
