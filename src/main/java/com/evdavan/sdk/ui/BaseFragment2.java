/*
 * Base for SDK fragments that puts each subclass's view inside a shared root layout with a title
 * bar. It also supplies resource lookup by name, dialogs, keyboard hiding and navigation, which it
 * forwards to the hosting BaseActivity. onCreate caches the context, platform and input manager
 * and then runs onInitData. onCreateView inflates the root, wires the title and places the view
 * from onInitView into the content frame, and onActivityCreated then calls onInitRequest. On a
 * rotation it closes open popups and dialogs and, when the layouts differ by orientation, rebuilds
 * the content between the save and restore hooks.
 */
package com.evdavan.sdk.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.Friend;
import com.evdavan.sdk.common.ResourceUtil;
import com.evdavan.sdk.ui.center.AccountCenterFragment;
import com.evdavan.sdk.ui.friend.SendFriendRequestFragment;
import com.evdavan.sdk.ui.theme.PhotoPicker;
import com.tortatix.sdk.scancode.ui.view.AlertDialog;
import com.tortatix.sdk.scancode.ui.view.AlertDialog.Builder;
import com.tortatix.sdk.scancode.ui.view.AlertDialog.TypeValue;
import com.evdavan.sdk.ui.view.HiddenPopUp;
import com.evdavan.sdk.ui.view.ResizeLayout;
import com.evdavan.sdk.ui.view.TitleLayout;
import com.evdavan.sdk.util.DensityUtil2;
import com.evdavan.sdk.util.Logger;
import com.evdavan.sdk.util.ToastUtil;

public abstract class BaseFragment2 extends Fragment {
    
    private static final String TAG             = "BaseFragment";
    
    protected static final int  SOFT_KEYBOARD_SHOW=0;
    protected static final int  SOFT_KEYBOARD_HIDDEN=1;
    
    /**
     * mContext and mActivity both hold the host activity from onCreate onward, so every helper
     * that uses them must run after onCreate.
     */
    public Context               mContext;
    
    /** Activity */
    public Activity              mActivity;
    
    /** 该标志位表示横竖屏的布局是否一致 */
    private boolean              mIsSameLayoutBetweenLandAndPort        = true;
    
    /** ProgressDailog */
    protected ProgressDialog     mDialog;                                // ProgressDailog
    
    /** AlertDialog */
    protected AlertDialog        mAlertDialog;
    
    /** ConfirmDailog */
    public AlertDialog           mConfirmDialog;
    
    /** CorePlatform */
    public CorePlatform          mCorePlatform;
    
    /** InputMethodManager */
    public InputMethodManager    mInputMethodManager;
    
    /** 屏幕方向 */
    protected int                mOrientation;
    
    /**
     * Frame inside the root layout that holds the subclass view; it is emptied and refilled at
     * creation and again on a rotation when the layouts differ.
     */
    protected FrameLayout        mContentView;
    
    /** 标题栏 */
    protected TitleLayout        mTitleLayout;
    
    /** 图片选择 */
    public PhotoPicker           mPhotoSelector;
    
    /**
     * Both popups are created lazily by showMenuPopUp and stay null until then, which is why
     * onConfigurationChanged checks for null before hiding them.
     */
    public HiddenPopUp           mHiddenSectionPopUp;                    // Popup
    protected HiddenPopUp        mHiddenMorePopUp;
    
    /** 最底层的布局 */
    protected ResizeLayout       mFragmentRootView;
    
    /**
     * Does nothing when no progress dialog was created or it is already hidden, so onDestroy can
     * call it unconditionally.
     */
    protected void dismissProgressDialog(){
        if(mDialog!=null&&mDialog.isShowing()){
            mDialog.dismiss();
        }
    }
    
    public void finishActivity(){
        if(getActivity()!=null){
            getActivity().finish();
        }
    }
    
    /**
     * Each resource helper resolves a name at runtime with getIdentifier in the host package; an
     * unknown name yields id 0, on which getColor, getDimension and getString throw
     * Resources.NotFoundException, while the id-returning helpers just return 0.
     */
    protected int getResColorId(String key){
        return mContext.getResources().getColor(mContext.getResources().getIdentifier(key, "color", mContext.getPackageName()));
    }
    
    protected float getResDimenId(String key){
        return mContext.getResources().getDimension(mContext.getResources().getIdentifier(key, "dimen", mContext.getPackageName()));
    }
    
    public int getResLayoutId(String key){
        return mContext.getResources().getIdentifier(key, "layout", mContext.getPackageName());
    }
    
    public int getResDrawableId(String key){
        return mContext.getResources().getIdentifier(key, "drawable", mContext.getPackageName());
    }
    
    /**
     * 获取资源文件中anim的资源
     * @param key
     */
    public int getResAnimId(String key){
        return mContext.getResources().getIdentifier(key, "anim", mContext.getPackageName());
    }
    
    public int getResStyleId(String key){
        return mContext.getResources().getIdentifier(key, "style", mContext.getPackageName());
    }
    
    public String getResString(String key){
        return mContext.getResources().getString(getResId(key, "string"));
    }
    
    protected int getResViewId(String key){
        return mContext.getResources().getIdentifier(key, "id", mContext.getPackageName());
    }
    
    /**
     * General form of the lookups above, where defType is a resource type name such as "string" or
     * "layout".
     */
    public int getResId(String key,String defType){
    	return mContext.getResources().getIdentifier(key, defType, mContext.getPackageName());
    }
    
    protected void goBack(){
        goBack(null);
    }
    
    /**
     * Navigation is handed to BaseActivity; with any other host activity the call has no effect.
     */
    public void goBack(Bundle data){
        if(mActivity instanceof BaseActivity){
            ((BaseActivity)mActivity).goBack(data);
        }
    }
    
    /**
     * 关闭键盘事件
     * */
    public void hiddenInputKeyboard(){
        // The null check skips a detached fragment, and using the decor view's window token hides
        // the keyboard whatever view has focus; with HIDE_NOT_ALWAYS a keyboard the user opened
        // explicitly may stay open.
        if(getActivity()!=null){
            if(mInputMethodManager.isActive()){
                mInputMethodManager.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
    
    /**
     * Shows the completion prompt and returns true only for a temporary account; a null account
     * returns false, and callers such as toAddFriend treat true as a reason to stop the action.
     */
    public boolean isShowTempAccountCompleteDialog(){
        Account account=mCorePlatform.getAccount(mContext);
        boolean showed=false;
        if((account!=null)&&account.isTempAccount()){
            showTempAccountCompleteDialog();
            showed=true;
        }
        return showed;
    }
    
    /** 初始化标题栏 **/
    private void initTitle(){
        // The title's back button goes through onBackPressed, so a subclass override of it also
        // changes what this button does.
        mTitleLayout.setReturnListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        updateTitleWidth();
        // The title bar starts hidden; a subclass overrides onInitTitle to show it.
        onInitTitle(false);
    }
    
    /**
     * 加载布局
     *
     * @param inflater
     * @param container
     */
    private View initView(LayoutInflater inflater, ViewGroup container){
        mFragmentRootView=(ResizeLayout)inflater.inflate(getResLayoutId("lib_fragment_base"), container, false);
        // Consuming every touch on the root keeps taps from passing through to views lying under
        // this fragment.
        mFragmentRootView.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        
        mContentView=(FrameLayout)mFragmentRootView.findViewById(ResourceUtil.getResId(mContext, "content_layout", "id"));
        mTitleLayout=(TitleLayout)mFragmentRootView.findViewById(getResViewId("lib_title_layout"));   
        initTitle();
        // onInitView receives the root; if it returns null, the frame keeps whatever the base
        // layout put there.
        View view=onInitView(mFragmentRootView);
        if(view!=null){
            mContentView.removeAllViews();
            mContentView.addView(view);
        }
        
        return mFragmentRootView;
    }
    
    /**
     * 清空选择图片保存的静态变量数据
     */
    private void releaseImages(){
        if(mPhotoSelector!=null){
            mPhotoSelector.clearImages();
        }
    }
    
    /** 适配标题栏宽度  **/
    private void updateTitleWidth(){
        // The title is capped at 160 dp in portrait and 240 dp for any other orientation value, so
        // mOrientation must be current before this runs.
        if(mOrientation==Configuration.ORIENTATION_PORTRAIT){
            mTitleLayout.setTitleMaxWidth(DensityUtil2.dp2px(mContext, 160));
        }else{
            mTitleLayout.setTitleMaxWidth(DensityUtil2.dp2px(mContext, 240));
        }
    }
    
    /**
     * 复制文本被剪切板
     * */
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void copyToClipBoard(String clipboard){
        // Below API 11 only a toast is shown; a null or empty string copies nothing and shows no
        // dialog.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB){// 低版本
            ToastUtil.showToast(mContext, "系统不支持剪贴板！");
        }else{
            if(!TextUtils.isEmpty(clipboard)){
                // 得到剪贴板管理器
                ClipboardManager cmb=(ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(clipboard);
                showAlertDialog("已经复制到剪贴板了！", null);
            }
        }
    }
    
    protected void finishSelf(){
        if(mActivity instanceof BaseActivity){
            ((BaseActivity)mActivity).finishSelf();
        }
    }
    
    protected abstract View onInitView(View view);
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        Logger.log(TAG,"onActivityCreated");
        // onInitRequest runs after onCreateView has built the views, so request code can touch
        // them.
        onInitRequest();
    }
    
    /**
     * Back key listener
     */
    public void onBackPressed(){
        goBack();
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
        // Stored before updateTitleWidth, which reads it to pick the width.
        mOrientation=newConfig.orientation;
        updateTitleWidth();
        
        // 取消选项弹出块
        if((mHiddenSectionPopUp!=null)&&mHiddenSectionPopUp.isShowing()){
            mHiddenSectionPopUp.hidePopupWindow();
        }
        if((mHiddenMorePopUp!=null)&&mHiddenMorePopUp.isShowing()){
            mHiddenMorePopUp.hidePopupWindow();
        }
        
        // 取消显示弹出框
        if((mConfirmDialog!=null)&&mConfirmDialog.isShowing()){
            mConfirmDialog.dismiss();
        }
        if((mAlertDialog!=null)&&mAlertDialog.isShowing()){
            mAlertDialog.dismiss();
        }
        
        hiddenInputKeyboard();
        // With differing layouts the subclass saves its state, onInitView builds a view for the
        // new orientation that replaces the frame content, and the state is restored; with the
        // default same layout the existing view stays.
        if(!mIsSameLayoutBetweenLandAndPort){
            saveDataBeforeConfigurationChanged();
            
            View view=onInitView(mFragmentRootView);
            if(view!=null){
                mContentView.removeAllViews();
                mContentView.addView(view);
            }
            
            restoreDataFromLastConfiguration();
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        Logger.log(TAG,"onCreate");
        mContext=getActivity();
        mActivity=getActivity();
        mCorePlatform=CorePlatform.getInstance();
        // Cached here because hiddenInputKeyboard uses it without a null check.
        mInputMethodManager=((InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE));
        mOrientation=this.getResources().getConfiguration().orientation;
        onInitData();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        super.onCreateView(inflater, container, savedInstanceState);
        Logger.log(TAG,"onCreateView");
        return initView(inflater, container);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissProgressDialog(); 
        // Order: the progress dialog is closed, then the subclass saves its temporary data, then
        // picked images are cleared.
        onSaveTempData();
        releaseImages();
    }
    
    /**
     * 接收Fragment的返回数据
     * @param data
     */
    protected void onFragmentResult(Bundle data){
        
    }

    /** 初始化数据 **/
    protected void onInitData(){
        
    }
    
    /**
     *  发起初始请求
     */
    protected void onInitRequest(){
        
    }
    
    /** 适配头部信息 **/
    protected void onInitTitle(boolean showLogo){
        mTitleLayout.setVisibility(showLogo?View.VISIBLE:View.GONE);
    }
    
    /**
     * 恢复临时缓存数据
     */
    public boolean onRestoreTempData(){
        return false;
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        Logger.log(TAG, "onSaveInstanceState");
    }
    
    /**
     * 保存临时缓存数据
     */
    public void onSaveTempData(){
        
    }
    
    @Override
    public void onViewStateRestored(Bundle savedInstanceState){
        super.onViewStateRestored(savedInstanceState);
        Logger.log(TAG,"onViewStateRestored");
    }
    
    /**
     * 屏幕切换，恢复数据
     */
    protected void restoreDataFromLastConfiguration(){
        
    }
    
    /**
     * 屏幕切换，缓存数据
     */
    protected void saveDataBeforeConfigurationChanged(){
        
    }
    
    /**
     *  Scroll to the top of the scrollview.
     * @param scrollView
     */
    protected void scrollToTop(final ScrollView scrollView){
        // The 500 ms delay gives the layout time to settle before the animated scroll to the top.
        scrollView.postDelayed(new Runnable() {
            public void run(){
                scrollView.smoothScrollTo(0, 0);
            }
        }, 500);
    }
    
    /**
     * set Activity's background Transparent
     */
    protected void setBackgroundTransparent(){
        setBackgroundTransparent(true);
    }
    
    protected void setBackgroundTransparent(boolean isTransparent){
        // The root background is set in both cases; only true also asks the host, which must then
        // be a BaseActivity, to make itself transparent.
        mFragmentRootView.setBackgroundColor(Color.parseColor("#AA000000"));
        if(isTransparent){
            ((BaseActivity)getActivity()).setBackgroundTransparent();
        }
    }
    
    /** 设置横竖屏布局是否一致 **/
    protected void setIsSameLayoutBetweenLandAndPort(boolean bool){
        mIsSameLayoutBetweenLandAndPort=bool;
    }
    
    /** AlertDialog **/
    public void showAlertDialog(String message, OnClickListener okClick){
        // Each call builds a new dialog and overwrites mAlertDialog, so a rotation dismisses only
        // the latest one.
        Builder builder=new Builder(mContext, getResStyleId("LibDialog"));
        builder.setAlertMessage(message);
        builder.setTypeValue(TypeValue.ALERT);
        builder.setPositiveButton("确定", okClick);
        mAlertDialog=builder.create();
        mAlertDialog.show();
    }
    
    /** confirm dialog **/
    protected void showConfirmDialog(String message){
        // The default confirm action closes this fragment through goBack.
        showConfirmDialog(message, new OnClickListener() {
            public void onClick(View v){
                goBack();
            }
        });
    }
    
    /** confirm dialog **/
    public void showConfirmDialog(String message, OnClickListener okClick){
        Builder builder=new Builder(mContext, getResStyleId("LibDialog"));
        builder.setAlertMessage(message);
        builder.setPositiveButton("确定", okClick);
        builder.setNegativeButton("取消", new OnClickListener() {
            @Override
            public void onClick(View v){ 
            }
        });
        mConfirmDialog=builder.create();
        mConfirmDialog.show();
    }
    
    /** confirm dialog **/
    protected void showConfirmDialog(String message, String okTitle, OnClickListener okClick,
                                     String cancelTitle, OnClickListener cancelClick){
        Builder builder=new Builder(mContext, getResStyleId("LibDialog"));
        builder.setAlertMessage(message);
        builder.setPositiveButton(okTitle, okClick);
        builder.setNegativeButton(cancelTitle, cancelClick);
        mConfirmDialog=builder.create();
        mConfirmDialog.show();
    }
    
    protected void showMenuPopUp(View refView){
        if(mHiddenSectionPopUp==null){
            mHiddenSectionPopUp=new HiddenPopUp(mContext);
        }
        
        if(mHiddenMorePopUp==null){
            mHiddenMorePopUp=new HiddenPopUp(mContext);
        }
        // Both popups get the same anchor view, and showAndHide is called on each one.
        mHiddenSectionPopUp.showAndHide(refView);
        mHiddenMorePopUp.showAndHide(refView);
    }
    
    protected void showProgressDialog(String message){
        // A single ProgressDialog is reused, and its message is updated on every call; it is shown
        // only when hidden, so repeated calls change the text without stacking dialogs.
        if(mDialog==null){
            mDialog=new ProgressDialog(mContext);
        }
        mDialog.setMessage(message);
        if(mDialog!=null&&(!mDialog.isShowing())){
            mDialog.show();
        }
    }
    
    protected void showTempAccountCompleteDialog() {
        // Confirming opens AccountCenterFragment to finish the account; the cancel listener does
        // nothing.
        showConfirmDialog(getResString("lib_complete_dialog_tips"), getResString("lib_complete_dialog_confirm"),
                new OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        //去资料完善页面
                        switchFragment(AccountCenterFragment.class,null);
                    }
                },getResString("lib_complete_dialog_cancel"), 
                new OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                         //点击取消
                    }
                });
    }
    
    /** fragment跳转 **/
    public void switchFragment(Class<? extends Fragment> clz, Bundle arg){
        ((BaseActivity) mActivity).switchFragment(clz,arg);
    }
    
    /**
     * Unlike goBack, both switchFragment forms cast without a check, so a host that is not a
     * BaseActivity throws ClassCastException.
     */
    public void switchFragment(Class<? extends Fragment> clz, Bundle arg, int requestCode){
        ((BaseActivity) mActivity).switchFragment(clz,arg,requestCode);
    }
    
    /** 添加好友 **/
    protected void toAddFriend(Friend friend){
        // A temporary account gets the completion prompt instead; otherwise the friend is passed
        // as a Parcelable under "friend".
        if (!isShowTempAccountCompleteDialog()) {
            Bundle bundle=new Bundle();
            bundle.putParcelable("friend", friend);
            switchFragment(SendFriendRequestFragment.class, bundle);
        }
    }
}
