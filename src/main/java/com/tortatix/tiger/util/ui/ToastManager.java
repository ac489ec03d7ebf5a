/*
 * Shows toasts through a lazily created singleton bound to the application context. Every request
 * is posted as a Message to one of two Handlers, so toasts are built and shown on the handler's
 * thread. In both handlers, what==1 means show and arg1==1 means LENGTH_LONG; any other what
 * (cancelToast sends 2) cancels. The common handler builds a new Toast for each message, while the
 * single handler reuses its Toast when the requested style matches the style tag stored on the
 * toast's view. Restyling removes the layout's first child and adds the TextView back with a fixed
 * width, margins, black background and white text.
 */
package com.tortatix.tiger.util.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvetro.util.LayoutUtils;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.MyApplication;

/**
 * Toast管理类，可以实现多个toast只会同时出现一个
 *   或多个toast可同时出现
 */
public class ToastManager {
    /** 正常的toast，不做处理，只是加了背景 */
    public static final short TOAST_NORMAL = 1;
    /** 单例的toast */
    public static final short TOAST_SINGLE = 2;


    private static ToastManager INSTANCE;

    private Context mContext;
    private Toast mToast;
    /**
     * Owned by the single handler and carried between messages; mToastTextView is the text view
     * inside this toast, so a reused toast only needs new text.
     */
    private Toast mSingleToast;
    private TextView mToastTextView;

    /** toast的统一布局尺寸（单位dp）
     *    从设计图尺寸转换过来的dp
     */
    private final int TOAST_WIDTH = 200;		// toast的宽度
    private final int TOAST_HEIGHT = 30;		// toast的高度
    private final int TOAST_MARGIN_TOP = 25;	// toast的margin顶部尺寸
    private final int TOAST_MARGIN_BOTTOM = 25;// toast的margin底部尺寸
    private final int TOAST_MARGIN_LEFT = 40;	// toast的margin左侧尺寸
    private final int TOAST_MARGIN_RIGHT = 40;	// toast的margin右侧尺寸
    private final int TOAST_FONT_COLOR = R.color.white;		// toast的字体颜色
    private final int TOAST_FONT_SIZE = 16;						// toast的字体大小

    /** toast的hander */
    private final Handler mCommonToastHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // A show request needs a non-null obj, because toString is called on it before any
            // check.
            if(msg!=null&&msg.what==1){
                mToast = Toast.makeText(mContext, msg.obj.toString(),
                        msg.arg1==1
                                ?Toast.LENGTH_LONG
                                :Toast.LENGTH_SHORT);
                String txt=TextUtils.isEmpty(msg.obj.toString())?"":msg.obj.toString();
                // Only LinearLayout or RelativeLayout views are restyled; a view of any other
                // type, or a null view, is shown with the platform look.
                if (mToast.getView() instanceof LinearLayout || mToast.getView() instanceof RelativeLayout) {
                    // 先统一修改toast的布局
                    ViewGroup toastLayout = (ViewGroup) mToast.getView();
                    modifyToastViewGroup(toastLayout, (TextView) toastLayout.getChildAt(0), txt);
                }
                mToast.show();
            } else {
                // Cancels only the most recent common toast; earlier common toasts have already
                // been replaced in mToast.
                if (mToast != null) {
                    mToast.cancel();
                }
            }
        }
    };

    /** 单例的toast的handler */
    private final Handler mSingleToastHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // txt falls back to "" for a null msg or obj, but the branches below still call
            // msg.obj.toString() directly.
            String txt=msg==null||msg.obj==null?"":msg.obj.toString();
            if(msg!=null&&msg.what==1){
                // 取消原有的弹出消息
                if(mToast != null) {
                    // Hides any common toast so that it does not appear alongside the single
                    // toast.
                    mToast.cancel();
                }
                // The view tag holds the arg2 style (0 or 1) the toast was built with. For
                // example, two makeToast(s, false, true) calls build and tag the toast with 1 the
                // first time, then find tag 1 equal to arg2 1 and update the same toast. A toast
                // whose view was null is never reused, because of the getView() check.
                if(mSingleToast!=null && mSingleToast.getView()!=null && Integer.parseInt(mSingleToast.getView().getTag().toString()) == msg.arg2){
                    mToastTextView.setText(msg.obj.toString());
                    if (msg.arg2 == 1) {
                        // Styled toasts go through the restyle again because modifyToastViewGroup
                        // also writes the text and re-adds the view.
                        modifyToastViewGroup((ViewGroup) mSingleToast.getView(), mToastTextView, txt);
                    }

                    // The duration is refreshed on every reuse, so a short request after a long
                    // one becomes short.
                    mSingleToast.setDuration(msg.arg1==1?Toast.LENGTH_LONG:Toast.LENGTH_SHORT);
                }else{
                    mSingleToast = Toast.makeText(mContext, msg.obj.toString(),
                            msg.arg1==1
                            ? Toast.LENGTH_LONG
                            : Toast.LENGTH_SHORT);
                    // 文字toast在新系统上没有自定义view（targetSdk 30+），直接显示
                    if (mSingleToast.getView() == null) { mSingleToast.show(); return; }
                    // 先统一修改toast的布局
                    ViewGroup toastLayout = (ViewGroup) mSingleToast.getView();
                    // 再修改toast的背景和文字颜色
                    if (msg.arg2 == 1) {
                        // Both styles keep the first child as the text view, so a later message
                        // with the same style can set its text directly.
                        mToastTextView = (TextView) toastLayout.getChildAt(0);
                        modifyToastViewGroup(toastLayout, mToastTextView, txt);
                    } else {
                        mToastTextView = (TextView) toastLayout.getChildAt(0);
                    }
                    // Stores the style for the reuse check above; Integer.parseInt reads it back
                    // through toString.
                    toastLayout.setTag(msg.arg2);
                }
                mSingleToast.show();
            } else {
                if (mSingleToast != null) {
                    mSingleToast.cancel();
                }
            }
        }
    };

    private ToastManager() {
        // The application object supplies the context for the whole life of the singleton.
        this.mContext = MyApplication.getInstance();
    }

    /**
     * Synchronized lazy creation. Both Handlers are created with the instance through Handler(),
     * which takes the current thread's Looper, so the first call must come from a thread with a
     * Looper, and all toasts are handled on that thread.
     */
    public synchronized static ToastManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ToastManager();
        }
        return INSTANCE;
    }

    /**
     * 修改原有到布局
     *
     * @param toastLayout
     * @param textView
     */
    private void modifyToastView(LinearLayout toastLayout, TextView textView, String text) {
        // 先移除原来的布局
        toastLayout.removeViewAt(0);
        // addView throws if the child already has a parent, so the text view is detached first.
        if (textView.getParent() != null) {
            ((ViewGroup)textView.getParent()).removeView(textView);
        }

        // 设置toast的宽度
        int width = LayoutUtils.GetPixelByDIP(mContext, TOAST_WIDTH);
        // The width and the margins below are converted from dp.
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(width,ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置toast的margin
        layoutParam.setMargins(LayoutUtils.GetPixelByDIP(mContext, TOAST_MARGIN_LEFT), LayoutUtils.GetPixelByDIP(mContext, TOAST_MARGIN_TOP),
                LayoutUtils.GetPixelByDIP(mContext, TOAST_MARGIN_RIGHT), LayoutUtils.GetPixelByDIP(mContext, TOAST_MARGIN_BOTTOM));
        textView.setLayoutParams(layoutParam);
        // 设置toast的背景
        toastLayout.setBackgroundResource(R.drawable.bg_toast_black);
        // A transparent text background lets the bg_toast_black drawable on the layout show
        // through.
        textView.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        // 设置toast的字体内容和颜色
        textView.setText(text);
        // TOAST_FONT_COLOR is a colour resource id, not a colour value, so it is resolved through
        // getColor.
        textView.setTextColor(mContext.getResources().getColor(TOAST_FONT_COLOR));
        // setTextSize(float) is in sp, so the text is 16sp.
        textView.setTextSize(TOAST_FONT_SIZE);
        textView.setGravity(Gravity.CENTER);
        toastLayout.addView(textView);
    }

    /**
     * Layouts that are neither LinearLayout nor RelativeLayout are left unchanged.
     */
    private void modifyToastViewGroup(ViewGroup toastLayout, TextView textView, String text) {
        if (toastLayout instanceof LinearLayout) {
            modifyToastView((LinearLayout) toastLayout, textView, text);
        } else if (toastLayout instanceof RelativeLayout) {
            //坐标中心垂直对其
            ((RelativeLayout) toastLayout).setGravity(Gravity.CENTER_VERTICAL);
            modifyToastView((RelativeLayout) toastLayout, textView, text);
        }
    }

    /**
     * Unlike the LinearLayout version, this one does not detach the text view first, so the text
     * view must be the child removed at index 0 or have no parent.
     */
    private void modifyToastView(RelativeLayout toastLayout, TextView textView, String text) {
        // 先移除原来的布局
        toastLayout.removeViewAt(0);

        // 设置toast的宽度
        int width = LayoutUtils.GetPixelByDIP(mContext, TOAST_WIDTH);
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // 垂直居中
        layoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
        // 设置toast的margin
        layoutParam.setMargins(LayoutUtils.GetPixelByDIP(mContext, TOAST_MARGIN_LEFT), LayoutUtils.GetPixelByDIP(mContext, TOAST_MARGIN_TOP),
                LayoutUtils.GetPixelByDIP(mContext, TOAST_MARGIN_RIGHT), LayoutUtils.GetPixelByDIP(mContext, TOAST_MARGIN_BOTTOM));
        textView.setLayoutParams(layoutParam);
        // 设置toast的背景
        toastLayout.setBackgroundResource(R.drawable.bg_toast_black);
        textView.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        // Removes any icons the platform view carries, so only the text shows.
        textView.setCompoundDrawables(null, null, null, null);
        // 设置toast的字体内容和颜色
        textView.setText(text);
        textView.setTextColor(mContext.getResources().getColor(TOAST_FONT_COLOR));
        textView.setTextSize(TOAST_FONT_SIZE);
        textView.setGravity(Gravity.CENTER);
        toastLayout.addView(textView);
    }

    /**
     * 显示提示信息
     *
     * @param str
     *            所要提示的字符串
     * @param longShow
     *            标识,true是长提示信息,false是短提示信息
     * @param single
     * 			  标识,true时使用统一的toast样式
     */
    public void makeToast(String str, boolean longShow, boolean single) {
        // Packs duration into arg1 (1 = long), style into arg2 (1 = styled), and the text into
        // obj; what 1 means show.
        Message msg = mSingleToastHandler.obtainMessage(1, longShow?1:0, single?1:0, str);
        mSingleToastHandler.sendMessage(msg);
    }

    /**
     * 显示提示信息
     *
     * @param str
     *            所要提示的字符串
     * @param longShow
     *            标识,true是长提示信息,false是短提示信息
     */
    public void makeToast(String str, boolean longShow) {
        // arg2 is always 0 here, and the common handler never reads it.
        Message msg = mCommonToastHandler.obtainMessage(1, longShow?1:0, 0, str);
        mCommonToastHandler.sendMessage(msg);
    }

    /**
     * 显示提示信息
     *
     * @param resId
     *            所要提示字符串的id
     * @param longShow
     *            标识,true是长提示信息,false是短提示信息
     */
    public void makeToast(int resId, boolean longShow) {
        // Without a context, an empty string is queued in place of the resource text.
        String str = "";
        if (mContext != null) {
            str = mContext.getString(resId);
        }
        Message msg = mCommonToastHandler.obtainMessage(1, longShow?1:0, 0, str);
        mCommonToastHandler.sendMessage(msg);
    }

    /**
     * TOAST_NORMAL cancels the common toast, TOAST_SINGLE cancels the single toast, and any other
     * value cancels both. The cancel messages queue behind earlier show requests, so a show that
     * is already queued appears before it is cancelled.
     */
    public void cancelToast(int toastType){
        switch (toastType){
            case TOAST_NORMAL:
                mCommonToastHandler.sendEmptyMessage(2);
                break;
            case TOAST_SINGLE:
                mSingleToastHandler.sendEmptyMessage(2);
                break;
            default:
                mCommonToastHandler.sendEmptyMessage(2);
                mSingleToastHandler.sendEmptyMessage(2);
                break;
        }
    }
}
