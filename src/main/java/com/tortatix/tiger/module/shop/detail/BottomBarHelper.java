/*
 * Drives the bottom bar of a shop product detail screen: share, favourite, exchange or lucky draw,
 * and a free key code button. The host activity calls init once to bind the views and listeners,
 * then update each time a ShopDetailBean arrives; the click handlers read that bean, so update
 * must run before any click is handled. Each network action runs on a PriorityAsyncTask, whose
 * onPostExecute updates the views, the bean or the shared MyApplication user cache. The lucky draw
 * flow reuses one CustomDialogFragment, swapping its content view from the confirm step to waiting
 * and then to the result.
 */
package com.tortatix.tiger.module.shop.detail;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvetro.net.NetworkUtils;
import com.syvetro.os.PriorityAsyncTask;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.CustomShareInterface;
import com.tortatix.tiger.common.MyApplication;
import com.tortatix.tiger.common.NoDoubleClickListener;
import com.tortatix.tiger.common.ShareBean;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.ui.CustomDialogFragment;
import com.tortatix.tiger.module.common.LoadingDialogFragment;
import com.tortatix.tiger.module.person.MySignInfoListActivity;
import com.tortatix.tiger.module.person.bean.PersonalCenterBean;
import com.tortatix.tiger.module.person.net.PersonOwersDownloader;
import com.tortatix.tiger.module.shop.detail.bean.FreeKeyCodeBean;
import com.tortatix.tiger.module.shop.detail.bean.LuckyDrawBean;
import com.tortatix.tiger.module.shop.detail.bean.ShopDetailBean;
import com.tortatix.tiger.module.shop.net.ShopDownloader;
import com.tortatix.tiger.module.shop.order.OrderActivity;
import com.tortatix.tiger.module.shop.order.bean.AddressDetailInfo;
import com.tortatix.tiger.module.shop.order.bean.Order;
import com.tortatix.tiger.module.shop.util.Result;
import com.tortatix.tiger.share.ShareHelper;
import com.tortatix.tiger.share.ShareManager;
import com.tortatix.tiger.share.bean.Type;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.DeviceIDUtils;
import com.tortatix.tiger.util.DeviceUtils;
import com.tortatix.tiger.util.DfgaUtils;
import com.tortatix.tiger.util.UserUtils;
import com.tortatix.tiger.util.ViewMappingUtils;
import com.tortatix.tiger.util.ui.ToastManager;

/**
 * Holds no data of its own beyond the activity, the current bean and the mapped views, so its
 * lifetime is bound to the activity passed to init.
 */
public class BottomBarHelper {

    /**
     * Host activity; it serves as the Context, the FragmentManager owner and the source of the buy
     * count and price.
     */
    private ShopDetailActivity mShopDetailActivity;

    /**
     * Latest bean from update; null until update has run, and changed in place when a favourite
     * toggle succeeds.
     */
    private ShopDetailBean mShopDetailBean;

    /**
     * Built in init with the share page layout; showShareView gives it a fresh ShareBean on each
     * share click.
     */
    private ShareHelper mShareHelper;

    private long mProductId;

    /**
     * Shared instance obtained in init; releaseShare releases it and does nothing if init never
     * ran.
     */
    private ShareManager mShareManager;

    // 分享内容
    @ViewMapping(id = R.id.share_page)
    private View mSharePageLayout;

    // 分享
    @ViewMapping(id = R.id.share_layout)
    private LinearLayout mShareLayout;

    // 收藏
    @ViewMapping(id = R.id.collect_layout)
    private LinearLayout mCollectLayout;

    // 收藏标记
    @ViewMapping(id = R.id.collect_imageview)
    private ImageView mCollectView;

    // 兑换/试试手气
    @ViewMapping(id = R.id.exchange_text)
    private TextView mExchangeView;

    /**
     * Free key code button, hidden by update when the bean reports no free key code.
     */
    @ViewMapping(id = R.id.find_number_text)
    private TextView mFindNumberView;

    /**
     * The one dialog the bar reuses: the lottery flow swaps its content step by step, and the
     * stock and ticket dialogs replace it with a new instance.
     */
    private CustomDialogFragment mCustomDialogFragment;

    /**
     * Optional hook given to ShareManager in init; when it is null the manager keeps its default
     * behaviour.
     */
    private CustomShareInterface mCustomShareInterface;

    /**
     * Only stores the share hook; the views and the activity stay unset until init runs.
     */
    public BottomBarHelper(CustomShareInterface customShareInterface) {
        this.mCustomShareInterface = customShareInterface;
    }

    public void init(
            ShopDetailActivity shopDetailActivity, View contentView, View sharePageLayout, long productId) {
        mShopDetailActivity = shopDetailActivity;
        mSharePageLayout = sharePageLayout;
        mProductId = productId;
        ViewMappingUtils.mapView(this, contentView);
        mShareManager = ShareManager.getInstance(mShopDetailActivity);
        if (mCustomShareInterface != null) {
            mShareManager.setCustomShareInterface(mCustomShareInterface);
        }
        // The ShareHelper gets the share page layout given to init; it is passed again to the
        // share page each time showShareView runs.
        mShareHelper = new ShareHelper(Type.DEAL, mShopDetailActivity, mSharePageLayout);
        initParams(mShopDetailActivity, productId);
        initListener();
    }

    /**
     * Call when the host is torn down; the null check makes it a no-op if init was never called.
     */
    public void releaseShare() {
        if (mShareManager != null) {
            mShareManager.release();
        }
    }

    private void initParams(ShopDetailActivity shopDetailActivity, long productId) {
        mShopDetailActivity = shopDetailActivity;
        mProductId = productId;
    }

    /**
     * All four views share one listener that dispatches on the view id.
     */
    private void initListener() {
        mShareLayout.setOnClickListener(mNoDoubleClickListener);
        mCollectLayout.setOnClickListener(mNoDoubleClickListener);
        mExchangeView.setOnClickListener(mNoDoubleClickListener);
        mFindNumberView.setOnClickListener(mNoDoubleClickListener);
    }

    /**
     * Sets the label from the get way (0 means direct exchange, any other value the lucky draw),
     * then enables or greys the button. Example: remainCount 5 but a status other than ON_SALE
     * still greys it, because either condition alone disables it.
     */
    public void update(ShopDetailBean shopDetailBean) {
        mShopDetailBean = shopDetailBean;
        if (mShopDetailBean.getGetWay() == 0) {
            mExchangeView.setText(mShopDetailActivity.getString(R.string.exchange_immediately));
        } else {
            mExchangeView.setText(mShopDetailActivity.getString(R.string.try_your_luck));
        }

        // Sold-out or off-sale items are disabled no matter which get way applies.
        if (mShopDetailBean.getRemainCount() == 0 || mShopDetailBean.getStatus() != ShopDetailBean.ON_SALE) {
            // 不可兑换
            setExchangeViewDisable();
        } else {
            // 可兑换
            if (mShopDetailBean.getGetWay() == 0) {
                setExchangeView();
            } else {
                setLuckyDrawView();
            }
        }

        // A collected value of 0 means not favourited; any other value shows the selected icon.
        if (mShopDetailBean.getCollected() == 0) {
            mCollectView.setSelected(false);
        } else {
            mCollectView.setSelected(true);
        }

        // A free key code flag of 0 hides the button; any other value shows it.
        if (mShopDetailBean.getFreeKeyCode() == 0) {
            mFindNumberView.setVisibility(View.GONE);
        } else {
            mFindNumberView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * NoDoubleClickListener filters repeated taps before onNoDoubleClick is reached. Share and
     * free key code log their event here after the action, while favourite and exchange log inside
     * their own handlers because the event depends on the branch taken.
     */
    private NoDoubleClickListener mNoDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.share_layout:
                    performShareClick();
                    DfgaUtils.uploadEvent(mShopDetailActivity, "sc_xiangqing_fenxiang");
                    break;
                case R.id.collect_layout:
                    performCollectClick();
                    break;
                case R.id.exchange_text:
                    performExchangeClick();
                    break;
                case R.id.find_number_text:
                    performFindNumberClick();
                    DfgaUtils.uploadEvent(mShopDetailActivity, "sc_xiangqing_taohao");
                    break;
                default:
                    break;
            }
        }
    };

    private void performShareClick() {
        showShareView();
    }

    /**
     * Toggles the favourite state based on the bean's collected flag. The flag is flipped only
     * when the server call succeeds in AddFavTask or CancelFavTask, so a second tap after a
     * failure repeats the same request.
     */
    private void performCollectClick() {
        if (!checkLogin()) {
            return;
        }
        if (mShopDetailBean.getCollected() == 0) {
            // 添加收藏
            DfgaUtils.uploadEvent(mShopDetailActivity, "sc_xiangqing_shoucang");
            AsyncTaskUtils.executeTask(new AddFavTask());

        } else {
            // 取消收藏
            DfgaUtils.uploadEvent(mShopDetailActivity, "sc_xiangqing_quxiaoshoucang");
            AsyncTaskUtils.executeTask(new CancelFavTask());
        }
    }

    /**
     * Runs every client-side check first, then branches on the get way. A direct exchange goes to
     * the server check, and a lucky draw first asks for confirmation in a dialog.
     */
    private void performExchangeClick() {
        if (!isExchangeAvailable()) {
            return;
        }

        if (mShopDetailBean.getGetWay() == 0) {
            // 立即兑换
            AsyncTaskUtils.executeTask(new ExchangeCheckTask());
            DfgaUtils.uploadEvent(mShopDetailActivity, "sc_xiangqing_duihuan");
        } else {
            // 试试手气
            showLotteryConfirmDialog();
            DfgaUtils.uploadEvent(mShopDetailActivity, "sc_xiangqing_shishishouqi");
        }
    }

    /**
     * Needs a logged-in user; otherwise checkLogin opens the login screen and no request is sent.
     */
    private void performFindNumberClick() {
        if (checkLogin()) {
            AsyncTaskUtils.executeTask(new FreeKeyCodeAsyncTask());
        }
    }

    /**
     * Checks in order and stops at the first failure: network, login, bound phone, stock, then
     * tickets. Example: buy count 3 with remainCount 2 fails at the stock step and shows the
     * dialog. A price of 500 against 300 cached tickets fails at the last step with a toast.
     */
    private boolean isExchangeAvailable() {
        // 1.检查网络是否连通
        if (!NetworkUtils.getInstance(mShopDetailActivity).isNetworkOK()) {
            ToastManager.getInstance().makeToast(R.string.network_error, true);
            return false;
        }

        // 2.用户是否登录
        if (!checkLogin()) {
            // 判断是否需要登录
            ToastManager.getInstance().makeToast(R.string.login_first, true);
            return false;
        }

        // 3.手机是否绑定
        if (!UserUtils.hasBindPhone(mShopDetailActivity,
                mShopDetailActivity.getString(R.string.bind_phone_can_exchange))) {
            return false;
        }

        // 4.兑换码库存是否不足
        if (mShopDetailActivity.getCurrentBuyCount() > mShopDetailBean.getRemainCount()) {
            showRemainCountInsufficientDialog();
            return false;
        }

        // 5.虎券是否不足
        if (MyApplication.mGlobalUserPostFriends != null) {
            if (mShopDetailActivity.getProductPrice() > MyApplication.mGlobalUserPostFriends.tigerTicketCount) {
                ToastManager.getInstance().makeToast(R.string.huquan_insufficient, true);
                return false;
            }
        }
        return true;
    }

    /**
     * On failure it also opens the login SDK, so callers only need to return.
     */
    private boolean checkLogin() {
        if (!UserUtils.checkLogin(mShopDetailActivity)) {
            UserUtils.showLoginSDK(mShopDetailActivity);
            return false;
        }

        return true;
    }


    /**
     * Builds a new ShareBean from the current bean on every click, so the share text follows the
     * latest update. showOrDismiss toggles the share page.
     */
    private void showShareView() {
        String title = getShareTitle();
        String content = getShareContent();
        String url = getShareUrl();
        ShareBean shareBean = new ShareBean(title, content, "", url);
        mShareHelper.setShareBean(shareBean);
        mShareHelper.showOrDismiss();
    }

    /**
     * The link ends with the product id passed to init.
     */
    private String getShareUrl() {
        return "http://shop.sample-mall.example/m/item/detail/" + mProductId;
    }

    /**
     * The game name is added only when present; an empty or null game name gives the shorter form
     * with the item name alone.
     */
    private String getShareTitle() {
        if (TextUtils.isEmpty(mShopDetailBean.getGameName())) {
            return "我兑换了“" + mShopDetailBean.getName() + "”";
        } else {
            return "我兑换了《" + mShopDetailBean.getGameName() + "》的“" + mShopDetailBean.getName() + "”";
        }
    }

    /**
     * Uses the same game name rule as getShareTitle, so the title and the content always agree on
     * whether the game is named.
     */
    private String getShareContent() {
        if (TextUtils.isEmpty(mShopDetailBean.getGameName())) {
            return "我在#老虎游戏APP#兑换了“" + mShopDetailBean.getName() + "”，你也赶快来看看吧！";
        } else {
            return "我在#老虎游戏APP#兑换了《" + mShopDetailBean.getGameName() + "》的“" + mShopDetailBean.getName() +
                    "”，你也赶快来看看吧！";
        }
    }

    /**
     * Replaces the shared dialog field with a new cancelable dialog built from a fixed layout.
     */
    private void showRemainCountInsufficientDialog() {
        mCustomDialogFragment = new CustomDialogFragment.Builder(mShopDetailActivity)
                .setContentView(R.layout.view_dialog_insufficient_count)
                .setCancelable(true)
                .create();
        mCustomDialogFragment.show(mShopDetailActivity.getSupportFragmentManager(), null);
    }

    /**
     * 试试手气确认对话框
     */
    private void showLotteryConfirmDialog() {
        // Starts the lucky draw dialog sequence. The instance created here is the one the waiting,
        // failed and success steps later re-skin, so those steps need this method to have run
        // first.
        CustomDialogFragment.Builder builder = new CustomDialogFragment.Builder(mShopDetailActivity);
        View view = mShopDetailActivity.getLayoutInflater().inflate(R.layout.view_dialog_lottery_confirm, null);
        ((TextView) view.findViewById(R.id.title)).setText(mShopDetailActivity.getString(R.string.lottery_confirm_title) + mShopDetailBean.getPrice() + mShopDetailActivity.getString(R.string.tiger_ticket));
        view.findViewById(R.id.positiveButton).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Confirming does not close the dialog; LuckyDrawTask switches the same dialog to
                // the waiting view in onPreExecute.
                AsyncTaskUtils.executeTask(new LuckyDrawTask());
            }
        });
        view.findViewById(R.id.negativeButton).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (!mCustomDialogFragment.isDetached()) {
                    mCustomDialogFragment.dismissAllowingStateLoss();
                }
            }
        });
        // Assigned before the listeners can fire, so the negative button dismisses this instance.
        mCustomDialogFragment = builder.setContentView(view).create();
        mCustomDialogFragment.show(mShopDetailActivity.getSupportFragmentManager(), null);
    }

    /**
     * 试试手气等待对话框
     */
    private void showLotteryingDialog() {
        // Swaps content on the dialog that is already showing rather than opening a new one, so
        // the user sees one dialog across the whole draw.
        View view = mShopDetailActivity.getLayoutInflater().inflate(R.layout.view_dialog_lotterying, null);
        setCloseListener(view);
        mCustomDialogFragment.setContentView(view);
    }

    /**
     * Each result layout needs a view with id close; its listener dismisses whichever dialog the
     * field holds at the moment of the click.
     */
    private void setCloseListener(View view) {
        view.findViewById(R.id.close).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // dismissAllowingStateLoss avoids a state-loss exception if the activity has
                // already saved its state.
                if (!mCustomDialogFragment.isDetached()) {
                    mCustomDialogFragment.dismissAllowingStateLoss();
                }
            }
        });
    }

    /**
     * 试试手气失败对话框
     */
    private void showLotteryFailedDialog() {
        View view = mShopDetailActivity.getLayoutInflater().inflate(R.layout.view_dialog_lottery_failed, null);
        setCloseListener(view);
        mCustomDialogFragment.setContentView(view);
        // Only the failed view lets a touch outside close the dialog.
        mCustomDialogFragment.setCanceledOnTouchOutside(true);
    }

    /**
     * 试试手气成功对话框
     */
    private void showLotterySuccessDialog(final Order order) {
        View view = mShopDetailActivity.getLayoutInflater().inflate(R.layout.view_dialog_lottery_success, null);
        view.findViewById(R.id.positiveButton).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                mShopDetailActivity.startActivity(OrderActivity.getLuckyDrawIntent(mShopDetailActivity, mShopDetailBean, order, mShopDetailActivity.getCurrentBuyCount()));
                if (!mCustomDialogFragment.isDetached()) {
                    mCustomDialogFragment.dismissAllowingStateLoss();
                }
            }
        });
        setCloseListener(view);
        mCustomDialogFragment.setContentView(view);
    }

    /**
     * 虎券不足对话框
     */
    private void showTigerTicketInsufficientDialog() {
        View view = mShopDetailActivity.getLayoutInflater().inflate(R.layout.view_dialog_insufficient_tiger_ticket, null);
        String message = mShopDetailActivity.getString(R.string.tiger_ticket_insufficient_message);
        SpannableString spannableMessage = new SpannableString(message);
        // The span covers the message from 0 to its length, so a tap anywhere on the text triggers
        // it.
        spannableMessage.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (!mCustomDialogFragment.isDetached()) {
                    mCustomDialogFragment.dismissAllowingStateLoss();
                }
                // Dismisses first so the dialog is gone before the sign-in screen opens.
                gotoSignActivity();
            }
        }, 0, message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) view.findViewById(R.id.message)).setText(spannableMessage);
        ((TextView) view.findViewById(R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
        // The field is assigned before show, so the span's dismiss targets this dialog.
        mCustomDialogFragment = new CustomDialogFragment.Builder(mShopDetailActivity)
                .setContentView(view)
                .setCancelable(true)
                .create();
        mCustomDialogFragment.show(mShopDetailActivity.getSupportFragmentManager(), null);
    }

    /**
     * The sign-in screen needs the ticket count and sign-in flag. If the cached user info is
     * missing, GetUserInfoTask loads it and then starts the screen itself.
     */
    private void gotoSignActivity() {
        if (!checkLogin()) {
            return;
        }
        Intent intent = new Intent(mShopDetailActivity, MySignInfoListActivity.class);
        if (MyApplication.mGlobalUserPostFriends != null) {
            intent.putExtra("ticket", MyApplication.mGlobalUserPostFriends.tigerTicketCount);
            intent.putExtra("signEnable", MyApplication.mGlobalUserPostFriends.canSignIn);
            mShopDetailActivity.startActivity(intent);
        } else {
            AsyncTaskUtils.executeTask(new GetUserInfoTask(mShopDetailActivity));
        }
    }

    /**
     * Greying the button and calling setClickable(false) keeps the exchange view from reacting to
     * taps.
     */
    public void setExchangeViewDisable() {
        mExchangeView.setBackgroundResource(R.color.gray);
        mExchangeView.setClickable(false);
    }

    /**
     * Public, so it guards against a call before update or while sold out, and leaves the view
     * unchanged in both cases.
     */
    public void setExchangeView() {
        if (mShopDetailBean == null || mShopDetailBean.getRemainCount() == 0) {
            return;
        }
        mExchangeView.setBackgroundResource(R.drawable.bg_confirm);
        mExchangeView.setClickable(true);
    }

    /**
     * Same guard and styling as setExchangeView; the lucky draw keeps its own entry point.
     */
    public void setLuckyDrawView() {
        if (mShopDetailBean == null || mShopDetailBean.getRemainCount() == 0) {
            return;
        }
        mExchangeView.setBackgroundResource(R.drawable.bg_confirm);
        mExchangeView.setClickable(true);
    }

    /**
     * Adds the product to favourites. A modal progress dialog covers the call, and the icon and
     * bean flag change only on success.
     */
    private class AddFavTask extends PriorityAsyncTask<Integer, Void, Result<String>> {
        @Override
        protected void onPreExecute(Integer... params) {
            super.onPreExecute(params);
            mShopDetailActivity.showProgressDialog("收藏中...", false);
        }

        @Override
        protected Result<String> doInBackground(Integer... pararms) {
            return ShopDownloader.getInstance(mShopDetailActivity).addFav(mProductId);
        }

        @Override
        protected void onPostExecute(Result<String> result) {
            super.onPostExecute(result);
            // A finishing activity is skipped before the progress dialog is dismissed, because it
            // would not need the UI update.
            if (mShopDetailActivity.isFinishing()) {
                return;
            }
            mShopDetailActivity.dismissProgressDialog();
            // Setting collected to 1 makes the next tap take the cancel branch in
            // performCollectClick.
            if (result.isHasReturnValidCode()) {
                mCollectView.setSelected(true);
                mShopDetailBean.setCollected(1);
                DfgaUtils.uploadEvent(mShopDetailActivity, "sc_xiangqing_shoucang_chenggong");
            } else {
                // The server message is passed to Result.getErrorTips together with the error
                // code.
                ToastManager.getInstance().makeToast(Result.getErrorTips(mShopDetailActivity,
                        result.getErrorCode(), result.getMsg()), false);
            }
        }
    }

    /**
     * Mirrors AddFavTask, but on failure gives getErrorTips a fixed message instead of the
     * server's.
     */
    private class CancelFavTask extends PriorityAsyncTask<Integer, Void, Result<String>> {
        @Override
        protected void onPreExecute(Integer... params) {
            super.onPreExecute(params);
            mShopDetailActivity.showProgressDialog("取消收藏中...", false);
        }

        @Override
        protected Result<String> doInBackground(Integer... pararms) {
            return ShopDownloader.getInstance(mShopDetailActivity).cancelFav(mProductId);
        }

        @Override
        protected void onPostExecute(Result<String> result) {
            super.onPostExecute(result);
            if (mShopDetailActivity.isFinishing()) {
                return;
            }
            mShopDetailActivity.dismissProgressDialog();
            if (result.isHasReturnValidCode()) {
                mCollectView.setSelected(false);
                // Resetting collected to 0 sends the next tap back to the add branch.
                mShopDetailBean.setCollected(0);
                DfgaUtils.uploadEvent(mShopDetailActivity, "sc_xiangqing_quxiaoshoucang_chenggong");
            } else {
                ToastManager.getInstance().makeToast(Result.getErrorTips(mShopDetailActivity,
                        result.getErrorCode(), "取消收藏失败..."), false);
            }
        }
    }

    /**
     * 立即兑换
     */
    private class ExchangeCheckTask extends PriorityAsyncTask<Integer, Void, Result<AddressDetailInfo>> {
        @Override
        protected void onPreExecute(Integer... params) {
            super.onPreExecute(params);
            // This progress dialog is cancelable, unlike the favourite ones.
            mShopDetailActivity.showProgressDialog("提交中", true);
        }

        @Override
        protected Result<AddressDetailInfo> doInBackground(Integer... pararms) {
            // Sends the product id, the buy count read at send time, and a device id.
            return ShopDownloader.getInstance(mShopDetailActivity).buyCheck(mProductId,
                    mShopDetailActivity.getCurrentBuyCount(), DeviceIDUtils.getUniqueId(mShopDetailActivity));
        }

        @Override
        protected void onPostExecute(Result<AddressDetailInfo> result) {
            if (mShopDetailActivity.isFinishing()) {
                return;
            }
            mShopDetailActivity.dismissProgressDialog();
            if (result.isHasReturnValidCode()) {
                AddressDetailInfo addressDetailInfo = result.getResult();
                // A null address still opens the order screen, through the overload without an
                // address.
                if (addressDetailInfo == null) {
                    mShopDetailActivity.startActivity(OrderActivity.getCheckIntent(mShopDetailActivity, mShopDetailBean,
                            mShopDetailActivity.getCurrentBuyCount()));
                } else {
                    mShopDetailActivity.startActivity(OrderActivity.getCheckIntent(mShopDetailActivity, mShopDetailBean,
                            addressDetailInfo, mShopDetailActivity.getCurrentBuyCount()));
                }
            } else {
                // Ticket and stock shortages get their own dialogs instead of a toast.
                if (result.getErrorCode() == Result.SHOP_API_ERROR_INSUFFICIENT_TICKETS) {
                    // 虎券不足
                    showTigerTicketInsufficientDialog();
                } else if (result.getErrorCode() == Result.SHOP_API_ERROR_INSUFFICIENT_PRODUCT) {
                    // 余量不足
                    showRemainCountInsufficientDialog();
                } else if (result.getCode() == Result.SHOP_API_ERROR_TOKEN_VERIFY_FAILED) {
                    // A failed token check sends the user to log in again.
                    UserUtils.showLoginSDK(mShopDetailActivity);
                } else {
                    ToastManager.getInstance().makeToast(Result.getErrorTips(mShopDetailActivity,
                            result.getErrorCode(), result.getMsg()), false);
                    // 如果是手机未绑定，弹出手机绑定界面
                    if (result.getErrorCode() == Result.NEED_BIND_PHONE) {
                        // A missing phone binding shows the toast first, then the binding flow.
                        UserUtils.hasBindPhone(mShopDetailActivity, "", "");
                    }
                }
            }
        }
    }

    /**
     * 试试手气
     */
    private class LuckyDrawTask extends PriorityAsyncTask<Integer, Void, Result<LuckyDrawBean>> {
        @Override
        protected void onPreExecute(Integer... params) {
            super.onPreExecute(params);
            showLotteryingDialog();
        }

        @Override
        protected Result<LuckyDrawBean> doInBackground(Integer... pararms) {
            // Sends the product id and the device IP address.
            return ShopDownloader.getInstance(mShopDetailActivity).luckyDraw(mProductId, DeviceUtils.getIpAddress(mShopDetailActivity));
        }

        @Override
        protected void onPostExecute(Result<LuckyDrawBean> result) {
            if (mShopDetailActivity.isFinishing()) {
                return;
            }
            if (result.isHasReturnValidCode()) {
                if (result.getResult() != null) {
                    LuckyDrawBean luckyDrawBean = result.getResult();
                    // An isWin value of 0 means no win; any other value shows success with the
                    // returned order.
                    if (luckyDrawBean.getIsWin() == 0) {
                        // 没中奖
                        showLotteryFailedDialog();
                    } else {
                        // 中奖
                        showLotterySuccessDialog(luckyDrawBean.getOrder());
                    }
                } else {
                    // A valid code with no result falls back to a default retry message when the
                    // server message is empty.
                    String errorTips = result.getMsg();
                    if (TextUtils.isEmpty(errorTips)) {
                        errorTips = mShopDetailActivity.getString(R.string.result_error_default_retry_tips);
                    }
                    ToastManager.getInstance().makeToast(errorTips, false);
                }
            } else {
                // On error the waiting dialog is closed before a new one is opened, so two dialogs
                // never overlap.
                if (!mCustomDialogFragment.isDetached()) {
                    mCustomDialogFragment.dismissAllowingStateLoss();
                }
                if (result.getErrorCode() == Result.SHOP_API_ERROR_INSUFFICIENT_TICKETS) {
                    // 虎券不足
                    showTigerTicketInsufficientDialog();
                } else if (result.getErrorCode() == Result.SHOP_API_ERROR_INSUFFICIENT_PRODUCT) {
                    // 余量不足
                    showRemainCountInsufficientDialog();
                } else {
                    ToastManager.getInstance().makeToast(Result.getErrorTips(mShopDetailActivity,
                            result.getErrorCode(), result.getMsg()), false);
                }
            }
        }
    }

    /**
     * 获取免费Key（淘号）
     */
    private class FreeKeyCodeAsyncTask extends PriorityAsyncTask<Void, Void, Result<FreeKeyCodeBean>> {

        @Override
        protected void onPreExecute(Void... params) {
            // Skips the progress dialog if the activity is already closing.
            if (mShopDetailActivity != null && !mShopDetailActivity.isFinishing()) {
                mShopDetailActivity.showProgressDialog("淘号中", false);
            }
        }

        @Override
        protected Result<FreeKeyCodeBean> doInBackground(Void... params) {
            // Uses the application context returned by getApp rather than the activity.
            return ShopDownloader.getInstance(mShopDetailActivity.getApp()).getFreeKeyCode(mProductId);
        }

        @Override
        protected void onPostExecute(Result<FreeKeyCodeBean> freeKeyCodeBeanResult) {
            // A null result or a finishing activity ends the task here, before the progress dialog
            // is dismissed.
            if (freeKeyCodeBeanResult == null || mShopDetailActivity == null || mShopDetailActivity.isFinishing()) {
                return;
            }
            mShopDetailActivity.dismissProgressDialog();
            if (freeKeyCodeBeanResult.isHasReturnValidCode() && freeKeyCodeBeanResult.getResult() != null && freeKeyCodeBeanResult.getResult().getKeyCode() != null) {
                // The dialog receives the key code and the return count from the result.
                FreeKeyCodeDialogFragment fragment = FreeKeyCodeDialogFragment.newInstance(freeKeyCodeBeanResult.getResult().getKeyCode(), freeKeyCodeBeanResult.getResult().getReturnNum());
                fragment.setCancelable(true);
                fragment.show(mShopDetailActivity.getSupportFragmentManager(), "showFreeKeyCodeDialog");
            } else {
                // An empty server message falls back to the free key code failure string before it
                // goes to getErrorTips.
                String errorTips = freeKeyCodeBeanResult.getMsg();
                if (TextUtils.isEmpty(errorTips)) {
                    errorTips = mShopDetailActivity.getString(R.string.taohao_fail);
                }
                ToastManager.getInstance().makeToast(Result.getErrorTips(mShopDetailActivity.getApp(), freeKeyCodeBeanResult.getErrorCode(), errorTips), false);
            }
        }
    }

    /**
     * Loads user info when the cache is empty. It stores the result in
     * MyApplication.mGlobalUserPostFriends, opens the sign-in screen if data is now cached, and
     * always closes its loading dialog.
     */
    private class GetUserInfoTask extends PriorityAsyncTask<Void, Void, Result<PersonalCenterBean>> {

        private Context mContext;

        /**
         * A non-cancelable loading dialog, created in onPreExecute and dismissed at the end of
         * onPostExecute.
         */
        private LoadingDialogFragment loadingDialogFragment;

        public GetUserInfoTask(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute(Void... params) {
            super.onPreExecute(params);
            loadingDialogFragment = new LoadingDialogFragment();
            loadingDialogFragment.setCancelable(false);
            // show1 is given the fragment manager and the loading text.
            loadingDialogFragment.show1(mShopDetailActivity.getSupportFragmentManager(), "加载中...");
        }

        @Override
        protected Result<PersonalCenterBean> doInBackground(Void... params) {
            return new PersonOwersDownloader(mContext).getUserPersonalCenter();
        }

        @Override
        protected void onPostExecute(Result<PersonalCenterBean> personalCenterBeanResult) {
            // A failed or null result keeps the old cache; since the cache was empty when this
            // task started, no screen opens.
            if (personalCenterBeanResult != null && personalCenterBeanResult.isHasReturnValidCode()) {
                MyApplication.mGlobalUserPostFriends = personalCenterBeanResult.getResult();
            }
            Intent intent = new Intent(mShopDetailActivity, MySignInfoListActivity.class);
            if (MyApplication.mGlobalUserPostFriends != null) {
                intent.putExtra("ticket", MyApplication.mGlobalUserPostFriends.tigerTicketCount);
                intent.putExtra("signEnable", MyApplication.mGlobalUserPostFriends.canSignIn);
                mShopDetailActivity.startActivity(intent);
            }
            // Runs whether or not the screen opened, so the loading dialog never stays up.
            if (loadingDialogFragment != null && !loadingDialogFragment.isDetached()) {
                loadingDialogFragment.dismiss();
            }
        }
    }
}
