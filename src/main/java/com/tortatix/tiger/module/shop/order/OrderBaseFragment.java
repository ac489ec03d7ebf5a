/*
 * Gives each order fragment access to the shared order data and navigation. It casts the hosting
 * activity to OrderFragmentCallBack and forwards every getter and navigation call to it. The cast
 * happens in onCreate, so the host must implement that interface and no forwarder may be called
 * before onCreate runs. Subclasses supply the title that the activity shows.
 */
package com.tortatix.tiger.module.shop.order;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.tortatix.tiger.module.BaseFragment;
import com.tortatix.tiger.module.shop.order.bean.AddressDetailInfo;
import com.tortatix.tiger.module.shop.order.bean.KeyWrapper;
import com.tortatix.tiger.module.shop.order.bean.Order;

import java.util.ArrayList;

public abstract class OrderBaseFragment extends BaseFragment {
    protected static final String ERROR_MSG = "errorMsg";
	private OrderFragmentCallBack mCallBack;
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mActivity is inherited from BaseFragment, and a host that does not implement the
		// callback fails here with a ClassCastException.
		mCallBack = (OrderFragmentCallBack) mActivity;
	}

	public void gotoNextFragment(String clz, Bundle bundle) {
		mCallBack.gotoNextFragment(clz, bundle);
	}

	protected int getGoodsType() {
		return mCallBack.getGoodsType();
	}

	public void setOrder(Order order) {
		mCallBack.setOrder(order);
	}

	protected long getProductId() {
		return mCallBack.getProductId();
	}

	protected String getProductName() {
		return mCallBack.getProductName();
	}

	protected int getGoodsNum() {
		return mCallBack.getGoodsNum();
	}

	protected int getPayAmount() {
		return mCallBack.getPayAmount();
	}

	protected int getOrderCount() {
		return mCallBack.getOrderNum();
	}

	public String getOrderNo() {
		return mCallBack.getOrderNo();
	}

	protected String getCategoryName() {
		return mCallBack.getCategoryName();
	}

	protected AddressDetailInfo getAddress() {
		return mCallBack.getAddress();
	}

	protected String getCoverUrl() {
		return mCallBack.getCoverUrl();
	}

	protected ArrayList<KeyWrapper> getKeyCodeList() {
		return mCallBack.getKeyCodeList();
	}

    /**
     * True only when the current order has shipping info.
     */
    protected boolean hasAlwaysAddress() {
        return mCallBack.getAddress() != null;
    }

	public abstract String getTitle();
}
