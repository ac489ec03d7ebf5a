/*
 * Hosts one order screen at a time and picks which fragment to show from the intent that launched
 * it. The static factory methods build that intent from goods and order data, choose the fragment
 * class (by order status where that applies) and pack its canonical name. init reads the extras
 * back and installs that fragment through FragmentManagerHelper. Fragments then reach the goods,
 * order and count through the OrderFragmentCallBack methods, which read mGoods and mOrder.
 * gotoNextFragment swaps screens and records the current one for the back-press result.
 */
package com.tortatix.tiger.module.shop.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tortatix.tiger.R;
import com.tortatix.tiger.common.NoDoubleClickListener;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.module.BaseActivity;
import com.tortatix.tiger.module.shop.detail.bean.ShopDetailBean;
import com.tortatix.tiger.module.shop.order.bean.AddressDetailInfo;
import com.tortatix.tiger.module.shop.order.bean.KeyWrapper;
import com.tortatix.tiger.module.shop.order.bean.Order;
import com.tortatix.tiger.module.shop.order.confirm.OrderConfirmFragment;
import com.tortatix.tiger.module.shop.order.success.OrderResultSucFragment;

import java.util.ArrayList;

@ViewMapping(id = R.layout.activity_order)
public class OrderActivity extends BaseActivity implements OrderFragmentCallBack {
	public static final String ORDER = "order";
    public static final String FROM_MY_ORDER = "fromMyOrder";
	public static final String COUNT = "orderNum";
	public static final String GOODS_TYPE = "goodsType";
	private static final String FRAGMENT_NAME = "fragmentName";
	/**
	 * Fallback for both the goods type and the missing order count, and the count used when
	 * completing order info.
	 */
	private static final int DEFAULT_TYPE = 1;

	FragmentManagerHelper mFragmentManagerHelper;

	/**
	 * Class name of the fragment requested by the intent, while mCurFragmentName holds the one
	 * shown now and is checked on back press.
	 */
	private String mFragmentName;
	private String mCurFragmentName;
	private ShopDetailBean mGoods;
	private int mOrderNum;
	private Order mOrder;

	/**
	 * Opens the confirm screen with an empty order, since a null fragment class falls back to
	 * OrderConfirmFragment.
	 */
	public static Intent getCheckIntent(Context context, ShopDetailBean bean, int num) {
		return getStartIntent(context, bean, null, null, num);
	}

	/**
	 * Like the three-argument variant, but seeds a fresh order with the shipping address when one
	 * is given, so getAddress returns it.
	 */
	public static Intent getCheckIntent(Context context, ShopDetailBean bean,
										AddressDetailInfo detailInfo, int num) {
		Order order = new Order();
		if (detailInfo != null) {
			order.setShippingInfo(detailInfo);
		}
		return getStartIntent(context, bean, order, null, num);
	}

	public static Intent getLuckyDrawIntent(Context context, ShopDetailBean bean, Order order,
											int num) {
		return getLuckyDrawIntent(context, bean, order, null, num, false);
	}

	public static Intent getLuckyDrawIntent(Context context, ShopDetailBean bean, Order order,
											AddressDetailInfo detailInfo, int num, boolean fromMyOrder) {
		final int status_success_pay = 3;
		final int status_over_time = 8;

		// The order must not be null: it receives the address, and its status picks the screen.
		if (detailInfo != null) {
			order.setShippingInfo(detailInfo);
		}
		Class<? extends Fragment> fragmentClz = null;
		// Example: status 8 with dist type 3 picks OrderConfirmFragment, status 8 with dist type 1
		// picks OrderResultFailFragment, and any status other than 3 or 8 picks the failure
		// screen.
		switch (order.getStatus()) {
			case status_success_pay:
				fragmentClz = OrderResultSucFragment.class;
				break;
			case status_over_time:
                // 过期订单 根据分类区分实物还是代金券
                int distType = order.getDistType();
                if (distType == 3 || distType == 4) {
                    fragmentClz = OrderConfirmFragment.class;
                } else {
                    fragmentClz = OrderResultFailFragment.class;
                }
                break;
            default:
                fragmentClz = OrderResultFailFragment.class;
				break;
		}

		return getStartIntent(context, bean, order, fragmentClz, num, fromMyOrder);
	}

	/**
	 * 补填信息 图片地址直接填cover url
	 */
	public static Intent getCompleteInfoIntent(Context context, String orderNo, int status,
										long productId, String productName, String coverUrl,
										  int type, String categoryName, int gameId,
										AddressDetailInfo address) {
		// Fills both order and goods from the same arguments, so the getters find the id, name and
		// type whichever object they read first. The cover url becomes the only image, and
		// getCoverUrl returns it.
		Order order = new Order();
		order.setOrderNo(orderNo);
		order.setStatus(status);
		order.setProductId(productId);
		order.setProductName(productName);
		order.setDistType(type);

		ShopDetailBean bean = new ShopDetailBean();
		bean.setProductId(productId);
		bean.setName(productName);
		bean.setImages(new String[] {coverUrl});
		bean.setDistType(type);
		bean.setCategoryName(categoryName);
		bean.setGameId(gameId);
		// Reuses the status-based routing above with a count of 1 and the from-my-order flag set.
		return getLuckyDrawIntent(context, bean, order, address, DEFAULT_TYPE, true);
	}

	/**
	 * 继续支付 图片地址直接填cover url
	 */
	public static Intent getContinuePayIntent(Context context, String orderNo, int status,
										long productId, String productName, String coverUrl,
										  int type, String categoryName) {
		Order order = new Order();
		order.setOrderNo(orderNo);
		order.setStatus(status);
		order.setProductId(productId);
		order.setProductName(productName);
		order.setDistType(type);

		ShopDetailBean bean = new ShopDetailBean();
		bean.setProductId(productId);
		bean.setName(productName);
		bean.setImages(new String[] {coverUrl});
		bean.setDistType(type);
		bean.setCategoryName(categoryName);
		// Skips status routing and opens the pay screen with a count of 0.
		return getStartIntent(context, bean, order, OrderPayFragment.class, 0, true);
	}

	public static Intent getStartIntent(Context context, ShopDetailBean bean, Order order,
										Class<? extends Fragment> fragment, int num) {
	    return getStartIntent(context, bean, order, fragment, num, false);
    }

	public static Intent getStartIntent(Context context, ShopDetailBean bean, Order order,
										Class<? extends Fragment> fragment, int num, boolean fromMyOrder) {
		// A missing goods bean or order becomes an empty object, so both extras are always present
		// in the intent.
		if (bean == null) {
			bean = new ShopDetailBean();
		}
		if (order == null) {
			order = new Order();
		}
		Intent i = new Intent(context, OrderActivity.class);
		i.putExtra(GOODS_TYPE, bean);
		i.putExtra(ORDER, order);
		i.putExtra(COUNT, num);
        i.putExtra(FROM_MY_ORDER, fromMyOrder);
		// Defaults to the confirm screen. The canonical name stored here is what init passes to
		// replaceFragment.
		Class<? extends Fragment> clz;
		if (fragment == null) {
			clz = OrderConfirmFragment.class;
		} else {
			clz = fragment;
		}
		i.putExtra(FRAGMENT_NAME, clz.getCanonicalName());
		return i;
	}

	@Override
	protected void onInitView(Bundle savedInstanceState) {
		init();
	}

	private void init() {
		if (getIntent() != null) {
			mGoods = getIntent().getParcelableExtra(GOODS_TYPE);
			mOrder = getIntent().getParcelableExtra(ORDER);
			mOrderNum = getIntent().getIntExtra(COUNT, DEFAULT_TYPE);
			mFragmentName = getIntent().getStringExtra(FRAGMENT_NAME);
		}
		View returnBtn = findViewById(R.id.top_return);
		returnBtn.setVisibility(View.VISIBLE);
		TextView titleTxt = (TextView) findViewById(R.id.titleTextView);
		Button rightBtn = (Button) findViewById(R.id.top_rightBtn);
		rightBtn.setVisibility(View.GONE);

		mFragmentManagerHelper = new FragmentManagerHelper(this, getSupportFragmentManager());
		Bundle bundle = new Bundle();
        // The intent's fragment name must name an OrderBaseFragment subclass, because the cast and
        // the getTitle call rely on it. An empty name makes replaceFragment return null.
        OrderBaseFragment fragment = (OrderBaseFragment) mFragmentManagerHelper
                .replaceFragment(mFragmentName, R.id.fragment_order_container, bundle, false);
        titleTxt.setText(fragment.getTitle());
        mCurFragmentName = fragment.getClass().getCanonicalName();

		returnBtn.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void gotoNextFragment(String clz, Bundle bundle) {
		mFragmentManagerHelper.replaceFragment(clz, R.id.fragment_order_container, bundle, false);
		// Records the new screen under the name the caller passed, which onBackPressed compares
		// with the success fragment's canonical name.
		mCurFragmentName = clz;
	}

	@Override
	public int getGoodsType() {
		// Goods take precedence over the order, and with neither the type defaults to 1.
		if (mGoods != null) {
			return mGoods.getDistType();
		} else if (mOrder != null) {
			return mOrder.getDistType();
		}
		return DEFAULT_TYPE;
	}

	@Override
	public void setOrder(Order order) {
		mOrder = order;
	}

	@Override
	public int getOrderNum() {
		return mOrderNum;
	}

	@Override
	public AddressDetailInfo getAddress() {
		return mOrder != null ? mOrder.getShippingInfo() : null;
	}

	@Override
	public long getProductId() {
		// Uses the goods id when it is positive and otherwise the order's id, so both mGoods and
		// mOrder must be set.
		if (mGoods.getProductId() > 0) {
			return mGoods.getProductId();
		}
		return mOrder.getProductId();
	}

	@Override
	public String getProductName() {
		return TextUtils.isEmpty(mGoods.getName()) ? mOrder.getProductName() : mGoods.getName();
	}

	@Override
	public int getGoodsNum() {
		return mOrderNum;
	}

	@Override
	public int getPayAmount() {
		// A positive pay amount on the order wins. Otherwise the result is unit price times count,
		// e.g. price 5 and count 3 give 15.
		return mOrder.getPayAmount() > 0 ? mOrder.getPayAmount() : mGoods.getPrice() * mOrderNum;
	}

	@Override
	public int getOrderStatus() {
		return mOrder.getStatus();
	}

	@Override
	public String getCategoryName() {
		// Joins the trimmed category with the subclass name, e.g. " Game " and "Card" give
		// "GameCard". An empty category yields an empty string even when a subclass exists.
		String categoryName = mGoods.getCategoryName();
		String subName = mGoods.getSubclassName();
		if (TextUtils.isEmpty(categoryName)) {
			return "";
		}
		if (TextUtils.isEmpty(subName)) {
			subName = "";
		}
        return categoryName.trim() + subName;
	}

	@Override
	public String getCoverUrl() {
		String[] imageUrl = mGoods.getImages();
		return imageUrl == null || imageUrl.length == 0 ? "" : imageUrl[0];
	}

	@Override
	public String getOrderNo() {
		return TextUtils.isEmpty(mOrder.getOrderNo()) ? "" : mOrder.getOrderNo();
	}

	@Override
	public ArrayList<KeyWrapper> getKeyCodeList() {
		return mOrder.getProductSentLog();
	}

	@Override
	public int getGameId() {
		return mGoods.getGameId();
	}

	@Override
	public void onBackPressed() {
		// The result code is set only when leaving from the success screen.
		if (OrderResultSucFragment.class.getCanonicalName().equals(mCurFragmentName)) {
            setResult(2); // 订单变更

		}
		super.onBackPressed();
	}

	@Override
	public int getCaptchaDisplay() {
		return mOrder == null ? 0 : mGoods.getCaptchaDisplay();
	}

}
