/*
 * Shows the order confirmation page: it fills a goods summary from the base fragment's getters,
 * embeds a child fragment picked by goods type to gather extra details, and submits the order when
 * the confirm button is pressed. Clicking validates through the child's check(), then either shows
 * the captcha view or starts an OrderAsyncTask directly; a captcha success also starts the task,
 * after storing the ticket and code that the task reads in the background. The task calls the
 * child's confirmOrder and routes the result to the pay page or the success page, or shows a
 * toast. mCurFragment, mCaptchaDisplay, mCapTicket, mSecCode and mNextBundle are shared between
 * the click path, the captcha callback and the task.
 */
package com.tortatix.tiger.module.shop.order.confirm;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.NoDoubleClickListener;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.module.common.CaptchaWebView;
import com.tortatix.tiger.module.shop.order.FragmentManagerHelper;
import com.tortatix.tiger.module.shop.order.OrderActivity;
import com.tortatix.tiger.module.shop.order.OrderBaseFragment;
import com.tortatix.tiger.module.shop.order.OrderPayFragment;
import com.tortatix.tiger.module.shop.order.OrderResultFailFragment;
import com.tortatix.tiger.module.shop.order.bean.Order;
import com.tortatix.tiger.module.shop.order.bean.PayOrderWrapper;
import com.tortatix.tiger.module.shop.order.success.OrderResultSucFragment;
import com.tortatix.tiger.module.shop.util.LoadAsyncTask;
import com.tortatix.tiger.module.shop.util.Result;
import com.tortatix.tiger.module.shop.view.CustomToast;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.DfgaUtils;
import com.tortatix.tiger.util.ViewMappingUtils;
import com.tortatix.tiger.util.ui.ToastManager;

public class OrderConfirmFragment extends OrderBaseFragment {
    public static final String TAG = OrderConfirmFragment.class.getCanonicalName();

    @ViewMapping(id = R.id.goods_img)
    private SimpleDraweeView mGoodsImg;

    @ViewMapping(id = R.id.goods_title)
    private TextView mGoodsTitleTxt;

    @ViewMapping(id = R.id.goods_type)
    private TextView mGoodsTypeTxt;

    @ViewMapping(id = R.id.goods_price_value)
    private TextView mGoodsPriceTxt;

    @ViewMapping(id = R.id.goods_num)
    private TextView mGoodsNumTxt;

    @ViewMapping(id = R.id.confirm_btn)
    private Button mConfirmBtn;
    private OrderOtherInfoConfirmFragment mCurFragment;
    private OrderAsyncTask mOrderAsyncTask;
    private CustomToast mErrToast;

    private FragmentManagerHelper mFragmentManagerHelper;
    @ViewMapping(id = R.id.root)
    private RelativeLayout mRoot;
    private Bundle mNextBundle;
    @ViewMapping(id = R.id.captchaWebView)
    private CaptchaWebView mCaptchaWebView;
    private String mCapTicket;
    private String mSecCode;
    /**
     * Guards the confirm button against double clicks. A null or empty message from check() means
     * the child's input is valid. The analytics event is uploaded on every confirm click, valid or
     * not.
     */
    private NoDoubleClickListener mNoDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            if (v.getId() == R.id.confirm_btn) {
                String errorMsg = mCurFragment.check();
                if (TextUtils.isEmpty(errorMsg))
                {
                    // Cancels an earlier submission that is still tracked, so two order requests
                    // do not run side by side.
                    if (mOrderAsyncTask != null && !mOrderAsyncTask.isCancelled()) {
                        mOrderAsyncTask.cancel(true);
                    }
                    // With the captcha on, the order is not sent here; the captcha success
                    // listener set in initViews starts the task instead.
                    if (mCaptchaDisplay) {
                        mCaptchaWebView.show(CaptchaWebView.TYPE.SHOP);
                    } else {
                        mOrderAsyncTask = new OrderAsyncTask(mActivity, getChildFragmentManager(),
                                mCurFragment);
                        AsyncTaskUtils.executeTask(mOrderAsyncTask);
                    }
                } else {
                    mErrToast.setText(errorMsg);
                    mErrToast.show();
                }
                DfgaUtils.uploadEvent(getContext(), "sc_dingdan_goumai");
            }
        }
    };

    /**
     * Starts as true and is changed only when the host is an OrderActivity, in initViews.
     */
    private boolean mCaptchaDisplay = true;   // 验证码是否开启 true:开启

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_confirm, container, false);
        ViewMappingUtils.mapView(this, view);
        // Built before init because chooseChildFragment needs it to place the child fragment.
        mFragmentManagerHelper = new FragmentManagerHelper(mActivity,getChildFragmentManager());
        init(view);
        return view;
    }

    /**
     * Order matters: initViews sets the captcha flag and click listener, and chooseChildFragment
     * sets mCurFragment before any click can call check() on it.
     */
    private void init(View view) {
        initViews(view);
        chooseChildFragment();
        fillOrderData();
    }

    private void initViews(View view) {
        if (mActivity instanceof OrderActivity) {
            // Any nonzero value from the activity turns the captcha on; zero turns it off.
            mCaptchaDisplay = ((OrderActivity) mActivity).getCaptchaDisplay() != 0;
        }
        mErrToast = new CustomToast(mActivity);
        mErrToast.setGravity(Gravity.CENTER, 0, 0);
        mErrToast.setImage(R.drawable.errro_tip);
        mConfirmBtn.setOnClickListener(mNoDoubleClickListener);
        TextView titleTxt = (TextView) view.findViewById(R.id.layout_confirm_goods_title)
                .findViewById(R.id.title_bar);
        titleTxt.setText(R.string.confirm_goods_info);
        // On success the ticket and code are stored first, because doInBackground reads them.
        // onCancel is empty, so cancelling the captcha leaves the order unsent.
        mCaptchaWebView.setOnSucessListener(new CaptchaWebView.OnSuccessListener() {
            @Override
            public void onSuccess(String captchaTicket, String secCode) {
                mCapTicket = captchaTicket;
                mSecCode = secCode;
                mOrderAsyncTask = new OrderAsyncTask(mActivity,getChildFragmentManager(),
                        mCurFragment);
                AsyncTaskUtils.executeTask(mOrderAsyncTask);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Goods type 3 uses the address fragment, 4 the role fragment, and any other value the no-info
     * fragment. The cast requires the fragment returned for each tag to extend
     * OrderOtherInfoConfirmFragment.
     */
    private void chooseChildFragment(){
        String tag;
        switch (getGoodsType()) {
            case 3:
                tag = OrderAddressConfirmFragment.TAG;
                break;
            case 4:
                tag = OrderRoleConfirmFragment.TAG;
                break;
            default:
                tag = OrderNoInfoConfirmFragment.TAG;
        }
        mCurFragment = (OrderOtherInfoConfirmFragment) mFragmentManagerHelper.replaceFragment(tag,
                R.id.container_order_confirm_container, null, false);
    }
    /**
     * Bundle key under which the PayOrderWrapper is passed to the pay page.
     */
    public static final String PAY_ORDER = "payOrder";
    /**
     * Holds its own reference to the child fragment and clears it once a result has been handled.
     */
    private class OrderAsyncTask extends
            LoadAsyncTask<Object, Void, Object> {
        private OrderOtherInfoConfirmFragment fragment;

        public OrderAsyncTask(Context mContext, FragmentManager manager,
                OrderOtherInfoConfirmFragment fragment) {
            super(mContext, manager);
            this.fragment = fragment;

        }

        @Override
        protected Result<Object> doInBackground(Object... params) {
            // When the captcha is off, empty strings are sent instead of the stored ticket and
            // code.
            String captcha = "";
            String secCode = "";
            if (mCaptchaDisplay) {
                captcha = mCapTicket;
                secCode = mSecCode;
            }
            return fragment.confirmOrder(captcha,secCode);
        }

        @Override
        protected void onPostExecuteOfData(Result<Object> result) {
            // A success needs a non-null result, code OK and a non-null payload. A PayOrderWrapper
            // also fills mNextBundle for the pay page and stores its inner order; a plain Order is
            // stored directly.
            if (result != null
                    && result.getCode() == Result.OK
                    && result.getResult() != null) {
                Object o = result.getResult();
                if (o instanceof PayOrderWrapper) {
                    mNextBundle = new Bundle();
                    mNextBundle.putParcelable(PAY_ORDER, (PayOrderWrapper) o);
                    setOrder(((PayOrderWrapper)o).order);
                } else if (o instanceof Order){
                    setOrder((Order)o);
                }
            } else {
                String tips;
                // Shows the server's message when there is one, otherwise a default retry tip,
                // then hides the captcha and stops without leaving the page.
                if (result != null && !TextUtils.isEmpty(result.getMsg())) {
                    tips = result.getMsg();
                } else {
                    tips = getString(R.string.result_error_default_retry_tips);
                }
                ToastManager.getInstance().makeToast(tips, false);
                fragment = null;
                mCaptchaWebView.hide();
                return;
            }
            // For example, a PayOrderWrapper payload has set mNextBundle, so the next branch opens
            // OrderPayFragment with it. A plain Order leaves mNextBundle null and leads to
            // OrderResultSucFragment.
            if (result == null) {
                gotoNextFragment(OrderResultFailFragment.class.getCanonicalName(), null);
            } else if (result.getCode() == Result.OK && mNextBundle != null) {
                // 待支付: the pay page shows the order with the user's tickets
                gotoNextFragment(OrderPayFragment.class.getCanonicalName(), mNextBundle);
            } else if (result.getCode() == Result.OK) {
                Order order = null;
                if (result.getResult() instanceof Order) {
                    order = (Order)result.getResult();
                }
                setOrder(order);
                gotoNextFragment(OrderResultSucFragment.class.getCanonicalName(), null);
            } else if (result.getCode() == Result.ERROR_NET) {
                String tips = Result.getErrorTips(context, result.getCode());
                ToastManager.getInstance().makeToast(tips, false);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("errorMsg", result.getMsg());
                gotoNextFragment(OrderResultFailFragment.class.getCanonicalName(), bundle);
            }
            //避免内存泄露
            fragment = null;
            // The captcha view is hidden after every handled result, so a retry shows it again.
            mCaptchaWebView.hide();
        }
    }

    /**
     * Values come from the OrderBaseFragment getters. The price is turned into text by
     * concatenation, and the type and count are put into string resource templates.
     */
    private void fillOrderData() {
        mGoodsImg.setImageURI(getCoverUrl());
        mGoodsTitleTxt.setText(getProductName());
        mGoodsTypeTxt.setText(String.format(getString(R.string.goods_type),
                getCategoryName()));
        mGoodsPriceTxt.setText(getPayAmount() + "");
        mGoodsNumTxt.setText(String.format(getString(R.string.goods_num),
                getOrderCount()));
    }

    @Override
    public String getTitle() {
        return getString(R.string.order_confirm);
    }

    @Override
    public void onDestroy() {
        // Drops the toast reference when the fragment is destroyed.
        mErrToast = null;
        super.onDestroy();
    }
}
