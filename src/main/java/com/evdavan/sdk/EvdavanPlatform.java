/*
 * Exposes one process-wide SDK object that game code calls for login, payment, sharing, account
 * queries, screen and lifecycle settings, and float-view options. Float-view settings are plain
 * fields kept on the singleton itself. Every interface method instead forwards to one of four impl
 * objects, each created on first use and kept for later calls. Forwarding builds a fresh proxy per
 * call, and each such call also overwrites mTarget, the one piece of state shared across all four
 * groups. A few methods check their arguments and throw IllegalArgumentException before any impl
 * is touched.
 */
package com.evdavan.sdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.evdavan.pay.bean.EvdavanOrder;
import com.evdavan.pay.util.DeviceUtil;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.FloatViewType;
import com.evdavan.sdk.core.GameAppImpl;
import com.evdavan.sdk.core.GameCommonImpl;
import com.evdavan.sdk.core.GameCooperateImpl;
import com.evdavan.sdk.core.GameSystemImpl;
import com.evdavan.sdk.core.GameApp;
import com.evdavan.sdk.core.GameCommon;
import com.evdavan.sdk.core.GameCooperate;
import com.evdavan.sdk.core.GameSystem;
import com.evdavan.sdk.floatwindow.AbstractFloatView;
import com.evdavan.sdk.util.WifiLockManager;
import com.evdavan.sdk.util.StringUtil;
import com.evdavan.sdk.util.ToastUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Process-wide facade for the SDK. Each API call lazily creates the matching impl and wraps it in
 * a dynamic proxy bound to that impl. The call is then forwarded through that proxy.
 */
public final class EvdavanPlatform implements Proguard, GameApp, GameCommon, GameCooperate, GameSystem, InvocationHandler {

    /**
     * Built eagerly when the class loads, so getInstance never returns null and needs no locking;
     * the private constructor keeps this the only instance.
     */
    private static final EvdavanPlatform INSTANCE = new EvdavanPlatform();

    public static final String ACTION_PC_LOIGN_SUCCESS_BROADCAST = "evdavan.intent.action.PCLOIGN_SUCCESS";
    public static final short BIND_QQ = 0;
    public static final short BIND_SINA = 2;
    public static final String ACTION_BIND_OR_VERIFY_PHONE_BROADCAST = "evdavan.intent.action.BIND_OR_VERIFY_PHONE";
    public static final String BIND_OR_VERIFY_PHONE_BROADCAST_PARAM_KEY = "bind_or_verify_phone";
    public static final int BIND_OR_VERIFY_PHONE_BROADCAST_PARAM_VALUE_BIND_SUCCESS = 1;
    public static final int BIND_OR_VERIFY_PHONE_BROADCAST_PARAM_VALUE_VERIFY_SUCCESS = 2;
    public static final int BIND_OR_VERIFY_PHONE_BROADCAST_PARAM_VALUE_VERIFY_FAIL = 3;

    // 普通用户使用的登录方式
    public static final short NORMAL_LOGIN = 0;
    // 统一登录的登录接口
    public static final short EVDAVAN_LOGIN_UNIQUE = 1;
    // 统一登录接口
    public static final short TORTATIX_LOGIN_UNIQUE = 2;

    /**
     * 分享给微信好友
     */
    public static final short WEIXIN_SHARE_TO_FRIEND = 0;
    /**
     * 分享到朋友圈
     */
    public static final short WEIXIN_SHARE_TO_COMMUNITY = 1;
    /**
     * 竖屏
     */
    public static final int SCREEN_ORIENTATION_PORT = 3;
    /**
     * 横屏
     */
    public static final int SCREEN_ORIENTATION_LAND = 1;
    /**
     * 感应横屏
     */
    public static final int SCREEN_ORIENTATION_SENSOR_LAND = 2;
    /**
     * 感应竖屏
     */
    public static final int SCREEN_ORIENTATION_SENSOR_PORT = 4;
    /**
     * 未设置屏幕旋转，表示该activity的显示模式由设备的物理感应器决定
     */
    public static final int SCREEN_ORIENTATION_NO_SETTING = 0;

    /**
     * 是否开启使用小型浮标
     */
    private boolean mIsUseSmallFloatView;
    /**
     * 是否开启浮标菜单是否横向
     */
    private boolean mIsFloatViewMenuHorizontal;
    /**
     * 浮标的Y坐标比例 默认是20%
     */
    private float mDirectionY = 0.2f;
    /**
     * 浮标默认靠左
     */
    private AbstractFloatView.Direction mDirection = AbstractFloatView.Direction.LEFT;
    /**
     * 是否可以吸附移动
     */
    private boolean mCanAdsorbMove = true;
    /**
     * 浮标样式
     */
    private short mFloatViewType = FloatViewType.getDefaultFloatViewType();

    /**
     * 持有GameAppImpl
     */
    private GameApp mGameAppImpl;

    /**
     * 持有GameCommonImpl
     */
    private GameCommon mGameCommonImpl;

    /**
     * 持有GameCooperateImpl
     */
    private GameCooperate mGameCooperateImpl;

    /**
     * 持有GameSystemImpl
     */
    private GameSystem mGameSystemImpl;

    /**
     * 代理的目标对象
     */
    private Object mTarget;

    /**
     * Private so that INSTANCE is the only object; the impl fields start null and are filled
     * lazily by the getters below.
     */
    private EvdavanPlatform() {
    }

    /**
     * Creates a GameAppImpl on the first call and returns that same object on every later call, so
     * state held inside the impl lasts as long as the singleton. The three getters below follow
     * the same pattern for their own interfaces.
     */
    private GameApp getGameAppImpl() {
        if (mGameAppImpl == null) {
            mGameAppImpl = new GameAppImpl();
        }
        return mGameAppImpl;
    }

    private GameCommon getGameCommonImpl() {
        if (mGameCommonImpl == null) {
            mGameCommonImpl = new GameCommonImpl();
        }
        return mGameCommonImpl;
    }

    private GameCooperate getGameCooperateImpl() {
        if (mGameCooperateImpl == null) {
            mGameCooperateImpl = new GameCooperateImpl();
        }
        return mGameCooperateImpl;
    }

    private GameSystem getGameSystemImpl() {
        if (mGameSystemImpl == null) {
            mGameSystemImpl = new GameSystemImpl();
        }
        return mGameSystemImpl;
    }

    public static EvdavanPlatform getInstance() {
        return INSTANCE;
    }

    /**
     * 返回位移坐标比例
     */
    public final float getDirectionY() {
        return mDirectionY;
    }

    /**
     * 设置浮标的Y坐标比例
     */
    public final void setDirectionY(float directionY) {
        // Stored unchecked: any float, including values outside 0 to 1, is kept as given. Nothing
        // here pushes it to a float view already shown.
        this.mDirectionY = directionY;
    }

    public final AbstractFloatView.Direction getDirection() {
        return mDirection;
    }

    public final void setDirection(AbstractFloatView.Direction direction) {
        this.mDirection = direction;
    }

    /**
     * 浮标是否可以吸附移动
     */
    public final boolean getCanAdsorbMove() {
        return mCanAdsorbMove;
    }

    /**
     * 设置是否可以吸附移动
     */
    public final void setCanAdsorbMove(boolean canAdsorbMove) {
        this.mCanAdsorbMove = canAdsorbMove;
        // Unlike the other float-view setters, this one also forwards the new value to
        // FloatViewManager at once rather than only storing it in the field.
        FloatViewManager.getInstance().setCanAdsorbMove(mCanAdsorbMove);
    }

    /**
     * 获取唯一标识
     */
    public final String getUniqueId(Context context) {
        // The lookup is always handed the application context, whatever kind of context the caller
        // passes; a null context fails here with NullPointerException.
        return DeviceUtil.getUniqueId(context.getApplicationContext());
    }

    /**
     * 分享回调
     */
    public interface OnShareListener {
        public abstract void onShareCallBack(int objCode);
    }

    /**
     * 登录回调
     */
    public interface OnLoginListener {
        public abstract void finishLoginProgress(int objCode);
    }

    /**
     * 支付回调
     */
    public interface OnPayProcessListener {
        public abstract void finishPayProcess(int objCode);
    }

    /**
     * 账户修改回调
     */
    public interface OnAccountListener {
        public abstract void onCallBack(int objCode);
    }

    /**
     * 获取有效账户回调
     */
    public interface OnValidAccountListener {
        void onValidAccount(Account account);
    }

    /**
     * Returns without registering when actions is null or has length zero. Entries that
     * StringUtil.isEmpty reports as empty are skipped, so an array holding only such entries still
     * registers the receiver, but under no action. Registration goes through
     * LocalBroadcastManager, so only broadcasts sent through that same manager inside this app
     * reach the receiver.
     */
    public static void registerReceiver(Context context, BroadcastReceiver receiver, String[] actions) {
        IntentFilter filter = new IntentFilter();
        if (actions == null || actions.length == 0) {
            return;
        }
        for (String action : actions) {
            if (!StringUtil.isEmpty(action)) {
                filter.addAction(action);
            }
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    public static void unRegisterReceiver(Context context, BroadcastReceiver receiver) {
        // Needs the same receiver object that was given to registerReceiver, since
        // LocalBroadcastManager removes registrations by receiver.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    /**
     * 浮标样式
     *
     * @param isFloatViewMenuHorizontal true横向 false竖向
     */
    public final void setFloatViewMenuHorizontal(Context context, boolean isFloatViewMenuHorizontal) {
        // Checked before any state changes, so a null context leaves both the flag and the float
        // view type untouched.
        if (context == null) {
            throw new IllegalArgumentException(" Context can't be null ! ");
        }
        this.mIsFloatViewMenuHorizontal = isFloatViewMenuHorizontal;
        // Result codes, traced: small view on with horizontal gives 3, a toast and an early
        // return; small view on with vertical keeps this default 3; small view off gives 1 for
        // horizontal or 2 for vertical. The type is fixed at this call, so setUseSmallFloatView
        // must be called first, and changing that flag later does not recompute mFloatViewType.
        short nextType = 3;
        if (mIsUseSmallFloatView) {
            if (isFloatViewMenuHorizontal) {
                // The early return skips the final assignment, so 3 has to be set here, before the
                // toast.
                this.mFloatViewType = 3;
                ToastUtil.show(context, "不支持这种类型的浮标样式！");
                return;
            }
        } else {
            nextType = (short) (isFloatViewMenuHorizontal ? 1 : 2);
        }
        this.mFloatViewType = nextType;
    }

    /**
     * 浮标样式: 1 horizontal menu, 2 vertical menu, 3 small float view.
     */
    public final short getFloatViewType() {
        return mFloatViewType;
    }

    /**
     * 是否使用小浮标
     */
    public final void setUseSmallFloatView(boolean useVerticalSmallFloatView) {
        // Only stores the flag; it takes effect on the next setFloatViewMenuHorizontal call, which
        // reads it to choose the float view type.
        this.mIsUseSmallFloatView = useVerticalSmallFloatView;
    }

    /**
     * 设置是否开启Wifi锁
     */
    public final void setOpenWifiPowerLock(Context context, boolean enable) {
        // Delegates straight to WifiLockManager for the given context and, unlike the interface
        // methods below, does not go through a proxy.
        WifiLockManager.getInstance(context).setWifiLockEnabled(enable);
    }

    /**
     * mTarget records the impl of the latest call. Each proxy forwards to the impl it was created
     * for. Only interfaces declared directly on the impl class are
     * proxied, and the casts at the call sites depend on them being there.
     */
    private Object initProxy(final Object target) {
        mTarget = target;
        // Because the interfaces come from the impl's own class, the proxy implements exactly
        // those; calls on it to equals, hashCode and toString are also routed to the impl.
        return Proxy.newProxyInstance(target.getClass().getClassLoader(), target.getClass().getInterfaces(),
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        // Reflection wraps any exception the impl throws in
                        // InvocationTargetException, a checked exception the interface methods do
                        // not declare. The proxy therefore hands callers an
                        // UndeclaredThrowableException holding it, not the impl's original
                        // exception.
                        return method.invoke(target, args);
                    }
                });
    }

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Forwards to whichever impl was proxied last, so its result depends on which facade
        // method ran before. The proxies built in initProxy use their own captured target instead
        // of this method.
        return method.invoke(mTarget, args);
    }

    /**
     * Like most forwarding methods below, this adds no checks of its own, so null or invalid
     * arguments reach the impl as given.
     */
    @Override
    public final void initAppInfo(Context context, int appId, String appKey) {
        ((GameApp) initProxy(getGameAppImpl())).initAppInfo(context, appId, appKey);
    }

    @Override
    public final int getChannelId(Context context) {
        // The return value passes back through Method.invoke, so the int is boxed by reflection
        // and unboxed by the proxy before reaching the caller.
        return ((GameApp) initProxy(getGameAppImpl())).getChannelId(context);
    }

    /**
     * Uses the GameCooperate impl, so this call and chargeTrafficPacket leave mTarget pointing at
     * that impl until another facade method runs.
     */
    @Override
    public final void initUnicomPayParams(Context context, String appId, String zzId, String appName, String ztName) {
        ((GameCooperate) initProxy(getGameCooperateImpl())).initUnicomPayParams(context, appId, zzId, appName, ztName);
    }

    @Override
    public final void chargeTrafficPacket(Context context) {
        ((GameCooperate) initProxy(getGameCooperateImpl())).chargeTrafficPacket(context);
    }

    @Override
    public final void openPickerToShare(Context context, String title, String imageUrl, String text, String target,
                                        String url, OnShareListener listener) {
        ((GameCommon) initProxy(getGameCommonImpl())).openPickerToShare(context, title, url, text, imageUrl, target,
                listener);
    }

    @Override
    public final void shareToWeixinFriend(Context context, String title, String imageUrl, String text, String url) {
        ((GameCommon) initProxy(getGameCommonImpl())).shareToWeixinFriend(context, title, url, text, imageUrl);
    }

    @Override
    public final void shareToWeixinCommunity(Context context, String title, String imageUrl, String text, String url) {
        ((GameCommon) initProxy(getGameCommonImpl())).shareToWeixinCommunity(context, title, url, text, imageUrl);
    }

    @Override
    public final void shareToSinaWeibo(Context context, String text, String imageUrl) {
        ((GameCommon) initProxy(getGameCommonImpl())).shareToSinaWeibo(context, text, imageUrl);
    }

    @Override
    public final void shareToSinaWeibo(Context context, String text, String imageUrl, OnShareListener listener) {
        ((GameCommon) initProxy(getGameCommonImpl())).shareToSinaWeibo(context, text, imageUrl, listener);
    }

    @Override
    public final String getExternalInviteUrl(Context context) {
        return ((GameCommon) initProxy(getGameCommonImpl())).getExternalInviteUrl(context);
    }

    @Override
    public final void shareToQQWeibo(Context context, String text, String imageUrl) {
        ((GameCommon) initProxy(getGameCommonImpl())).shareToQQWeibo(context, text, imageUrl);
    }

    @Override
    public final void shareToQQWeibo(Context context, String text, String imageUrl, OnShareListener listener) {
        ((GameCommon) initProxy(getGameCommonImpl())).shareToQQWeibo(context, text, imageUrl, listener);
    }

    /**
     * All loginForGame, doEvdavanLogin and doTortatixLogin overloads resolve to the same cached
     * GameCommonImpl, so any login state that impl keeps is shared among them.
     */
    @Override
    public final void loginForGame(Context context) {
        ((GameCommon) initProxy(getGameCommonImpl())).loginForGame(context);
    }

    @Override
    public final void loginForGame(Context context, OnLoginListener listener) {
        ((GameCommon) initProxy(getGameCommonImpl())).loginForGame(context, listener);
    }

    @Override
    public final void loginForGame(Context context, OnLoginListener listener, boolean soft) {
        ((GameCommon) initProxy(getGameCommonImpl())).loginForGame(context, listener, soft);
    }

    @Override
    public final void verifyPhoneState(Context context) {
        ((GameCommon) initProxy(getGameCommonImpl())).verifyPhoneState(context);
    }

    @Override
    public final void getValidAccount(Context context, OnValidAccountListener listener) {
        ((GameCommon) initProxy(getGameCommonImpl())).getValidAccount(context, listener);
    }

    @Override
    public final void loginForGame(Context context, boolean loginAccountList) {
        ((GameCommon) initProxy(getGameCommonImpl())).loginForGame(context, loginAccountList);
    }

    /**
     * The order and listener go to the impl unchecked; a null order is not rejected here.
     */
    @Override
    public final void payment(Context context, EvdavanOrder payPageInfo, OnPayProcessListener listener) {
        ((GameCommon) initProxy(getGameCommonImpl())).payment(context, payPageInfo, listener);
    }

    @Override
    public final void doEvdavanLogin(Context context, OnLoginListener listener) {
        ((GameCommon) initProxy(getGameCommonImpl())).doEvdavanLogin(context, listener);
    }

    @Override
    public final void doEvdavanLogin(Context context) {
        ((GameCommon) initProxy(getGameCommonImpl())).doEvdavanLogin(context);

    }

    @Override
    public final void doTortatixLogin(Context context) {
        ((GameCommon) initProxy(getGameCommonImpl())).doTortatixLogin(context);
    }

    @Override
    public final void doTortatixLogin(Context context, OnLoginListener listener) {
        ((GameCommon) initProxy(getGameCommonImpl())).doTortatixLogin(context, listener);
    }

    @Override
    public final void startAccountHome(Context context) {
        ((GameCommon) initProxy(getGameCommonImpl())).startAccountHome(context);
    }

    @Override
    public final void startAccountForum(Context context) {
        ((GameCommon) initProxy(getGameCommonImpl())).startAccountForum(context);
    }

    @Override
    public final void startCustomerForum(Context context) {
        ((GameCommon) initProxy(getGameCommonImpl())).startCustomerForum(context);
    }

    @Override
    public final void initWeixin(Context context, String appId) {
        ((GameCommon) initProxy(getGameCommonImpl())).initWeixin(context, appId);
    }

    @Override
    public final void startScanCode(Context context) {
        ((GameCommon) initProxy(getGameCommonImpl())).startScanCode(context);
    }

    @Override
    public final void startBindOrChangeBindPhone(Context context) {
        // Fails fast on a null context before the impl is created or mTarget is changed; most
        // other GameCommon calls pass a null context on unchecked.
        if (context == null) {
            throw new IllegalArgumentException("Context can't be null!");
        }

        ((GameCommon) initProxy(getGameCommonImpl())).startBindOrChangeBindPhone(context);
    }

    @Override
    public final void logoutAccount(Context context) {
        ((GameCommon) initProxy(getGameCommonImpl())).logoutAccount(context);
    }

    @Override
    public final boolean isHasBindEmail(Context context) {
        return ((GameCommon) initProxy(getGameCommonImpl())).isHasBindEmail(context);
    }

    @Override
    public final boolean isHasIdentification(Context context) {
        return ((GameCommon) initProxy(getGameCommonImpl())).isHasIdentification(context);
    }

    /**
     * synchronized locks the singleton, so this call and getCurrentAccount never overlap with each
     * other or with themselves. The remaining methods take no lock and can still run alongside
     * them.
     */
    @Override
    public final synchronized int getLoginStatus(Context context) {
        return ((GameCommon) initProxy(getGameCommonImpl())).getLoginStatus(context);
    }

    @Override
    public final boolean isHasBindCellphone(Context context) {
        return ((GameCommon) initProxy(getGameCommonImpl())).isHasBindCellphone(context);
    }

    @Override
    public final synchronized Account getCurrentAccount(Context context) {
        return ((GameCommon) initProxy(getGameCommonImpl())).getCurrentAccount(context);
    }

    @Override
    public final boolean isCurrentAccountTemporary(Context context) {
        return ((GameCommon) initProxy(getGameCommonImpl())).isCurrentAccountTemporary(context);
    }

    @Override
    public final void sendFriendRequest(Context context, long affectUserId) {
        ((GameCommon) initProxy(getGameCommonImpl())).sendFriendRequest(context, affectUserId);
    }

    @Override
    public final void changeAccountHeadPhoto(Context context, String imgPath, OnAccountListener listener) {
        ((GameCommon) initProxy(getGameCommonImpl())).changeAccountHeadPhoto(context, imgPath, listener);
    }

    @Override
    public final void changeAccountNickname(Context context, String nickname, OnAccountListener listener) {
        ((GameCommon) initProxy(getGameCommonImpl())).changeAccountNickname(context, nickname, listener);
    }

    @Override
    public final void setLoginListener(OnLoginListener listener) {
        ((GameCommon) initProxy(getGameCommonImpl())).setLoginListener(listener);
    }

    /**
     * 竖屏： 强制竖屏显示 横屏： 强制横屏显示 感应横屏： 根据设备方向，改向横屏显示 感应竖屏： 根据设备方向，改向竖屏显示
     *
     * @param orientation SDK 专用的类型int
     */
    @Override
    public final void setScreenOrientation(Context context, int orientation) {
        ((GameSystem) initProxy(getGameSystemImpl())).setScreenOrientation(context, orientation);
    }

    @Override
    public final int getScreenOrientation(Context context) {
        return ((GameSystem) initProxy(getGameSystemImpl())).getScreenOrientation(context);
    }

    @Override
    public final void setDebugMode(Context context, boolean isOpen) {
        ((GameSystem) initProxy(getGameSystemImpl())).setDebugMode(context, isOpen);
    }

    @Override
    public final void setFullScreen(Context context, boolean isOpen) {
        ((GameSystem) initProxy(getGameSystemImpl())).setFullScreen(context, isOpen);
    }

    @Override
    public final boolean isFullScreen(Context context) {
        return ((GameSystem) initProxy(getGameSystemImpl())).isFullScreen(context);
    }

    @Override
    public final void hidePersonChargeInfo(Context context, boolean isHide) {
        ((GameSystem) initProxy(getGameSystemImpl())).hidePersonChargeInfo(context, isHide);
    }

    @Override
    public final boolean isHidePersonChargeInfo(Context context) {
        return ((GameSystem) initProxy(getGameSystemImpl())).isHidePersonChargeInfo(context);
    }

    @Override
    public final void setPwLoginFirst(Context context, boolean isFirst) {
        ((GameSystem) initProxy(getGameSystemImpl())).setPwLoginFirst(context, isFirst);
    }

    @Override
    public final boolean isPwLoginFirst(Context context) {
        return ((GameSystem) initProxy(getGameSystemImpl())).isPwLoginFirst(context);
    }

    /**
     * The five lifecycle forwards take a caller-chosen mark string for the current activity,
     * passed to the impl unchanged with no check for null or empty.
     */
    @Override
    public final void onCreate(String currentActivityMark) {
        ((GameSystem) initProxy(getGameSystemImpl())).onCreate(currentActivityMark);
    }

    @Override
    public final void onAttachedToWindow(Activity activity, String currentActivityMark) {
        ((GameSystem) initProxy(getGameSystemImpl())).onAttachedToWindow(activity, currentActivityMark);
    }

    @Override
    public final void onDestroy(String currentActivityMark) {
        ((GameSystem) initProxy(getGameSystemImpl())).onDestroy(currentActivityMark);
    }

    @Override
    public final void onPause(Activity activity, String currentActivityMark) {
        ((GameSystem) initProxy(getGameSystemImpl())).onPause(activity, currentActivityMark);
    }

    @Override
    public final void onResume(Activity activity, String currentActivityMark) {
        ((GameSystem) initProxy(getGameSystemImpl())).onResume(activity, currentActivityMark);
    }

    @Override
    public final void openWebViewActivity(Context context, int type, boolean isCloseWifi, boolean isCallbackToCP,
                                          String url) {
        // Both checks run before the impl is created. The url is tested with StringUtil.isEmpty,
        // while type and the two flags are passed on unchecked.
        if (context == null) {
            throw new IllegalArgumentException("Context can't be null!");
        }

        if (StringUtil.isEmpty(url)) {
            throw new IllegalArgumentException("url can't be null!");
        }
        ((GameCommon) initProxy(getGameCommonImpl())).openWebViewActivity(context, type, isCloseWifi, isCallbackToCP,
                url);
    }

    @Override
    public final void setRoleAndServer(Context context, String roleId, String roleName, int serverId, String serverName) {
        // Context must be non-null and role id, role name and server name non-empty. serverId is
        // not range checked, so 0 or a negative id is forwarded as is.
        if (context == null || StringUtil.isEmpty(roleId) || StringUtil.isEmpty(roleName) || StringUtil.isEmpty(serverName)) {
            throw new IllegalArgumentException("Role and server info can't be null!");
        }

        ((GameCommon) initProxy(getGameCommonImpl())).setRoleAndServer(context, roleId, roleName, serverId, serverName);
    }
}
