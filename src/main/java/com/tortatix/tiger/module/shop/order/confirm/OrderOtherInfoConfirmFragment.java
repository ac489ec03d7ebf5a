/*
 * Base for the child fragments that collect extra order details on the confirmation page. When its
 * view is created it reads the product id, count, goods type and order status from the host
 * activity, which must implement OrderFragmentCallBack, and gets a ShopDownloader. Subclasses
 * validate input in check() and build request parameters, usually starting from getCommonParams().
 * confirmOrder sends these parameters with the captcha values and is called from
 * OrderConfirmFragment's background task.
 */
package com.tortatix.tiger.module.shop.order.confirm;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tortatix.tiger.module.BaseFragment;
import com.tortatix.tiger.module.shop.net.ShopDownloader;
import com.tortatix.tiger.module.shop.order.OrderFragmentCallBack;
import com.tortatix.tiger.module.shop.order.bean.AddressDetailInfo;
import com.tortatix.tiger.module.shop.util.Result;
import com.tortatix.tiger.util.DeviceUtils;

import java.util.HashMap;

public abstract class OrderOtherInfoConfirmFragment extends BaseFragment {

    private OrderFragmentCallBack mCallBack;
    private long mProductId;
    private int mCount;
    private int mGoodsType;
    protected int mOrderStatus;
    protected ShopDownloader mShopDownloader;
    /**
     * Subclasses build the full request map here; it is read on the background thread inside
     * confirmOrder.
     */
    protected abstract HashMap<String, String> getConfirmRequestParam();

    public String getNextFragmentName() {
        return OrderOtherInfoConfirmFragment.class.getCanonicalName();
    }

    /**
     * 提交订单确认请求
     */
    public Result confirmOrder(String captcha, String secCode) {
        // Needs onCreateView to have run first: before then, or after onDestroy, mShopDownloader
        // is null.
        HashMap<String, String> param = getConfirmRequestParam();
        return mShopDownloader.makeOrder(mGoodsType, mOrderStatus, param,captcha,secCode);
    }

    /**
     * Returns an error text for the user; null or empty means the input is valid and the order may
     * be sent.
     */
    protected abstract String check();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Throws ClassCastException if the host activity does not implement OrderFragmentCallBack.
        mCallBack = (OrderFragmentCallBack)mActivity;

        mProductId = mCallBack.getProductId();
        mCount = mCallBack.getGoodsNum();
        mGoodsType = mCallBack.getGoodsType();
        mOrderStatus = mCallBack.getOrderStatus();

        mShopDownloader = ShopDownloader.getInstance(mActivity);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    protected HashMap<String, String> getCommonParams() {
        HashMap<String, String> param = new HashMap<>();
        // For order status 8 the map holds only the order number from the callback; any other
        // status sends product id, count and the device IP.
        if (mOrderStatus != 8) {
            param.put("productId", mProductId + "");
            param.put("count", mCount+"");
            param.put("ip", DeviceUtils.getIpAddress(mContext));
        } else {
            param.put("orderNo", mCallBack.getOrderNo());
        }

        return param;
    }

    protected AddressDetailInfo getAddress() {
        return mCallBack.getAddress();
    }

    protected int getGameId(){
        return mCallBack.getGameId();
    }

    @Override
    public void onDestroy() {
        // Clears the downloader and callback so the activity is not kept after destruction; later
        // calls to confirmOrder or the callback-backed getters would then fail.
        super.onDestroy();
        mShopDownloader = null;
        mCallBack = null;
    }
}
