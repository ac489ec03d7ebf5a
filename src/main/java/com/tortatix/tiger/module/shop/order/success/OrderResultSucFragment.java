/*
 * Top-level success screen after an order. It shows the product name and the amount paid, offers a
 * button that jumps to the user's order list, and fills a child container with a fragment chosen
 * by goods type. A TRADE_SUCCESS event is posted on EventBus each time the view is created. Child
 * fragments are placed through a FragmentManagerHelper bound to the child fragment manager, and
 * the helper is released in onDestroy.
 */
package com.tortatix.tiger.module.shop.order.success;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ActionEvent;
import com.tortatix.tiger.common.ActionType;
import com.tortatix.tiger.common.NoDoubleClickListener;
import com.tortatix.tiger.module.shop.my.ShopMyActivity;
import com.tortatix.tiger.module.shop.order.FragmentManagerHelper;
import com.tortatix.tiger.module.shop.order.OrderBaseFragment;
import com.tortatix.tiger.util.DfgaUtils;

import de.greenrobot.event.EventBus;

public class OrderResultSucFragment extends OrderBaseFragment {

  private FragmentManagerHelper mFragmentManagerHelper;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    // Uses getChildFragmentManager() so the detail fragment is nested inside this one and follows
    // its lifecycle.
    mFragmentManagerHelper = new FragmentManagerHelper(mActivity, getChildFragmentManager());

    View root = inflater.inflate(R.layout.fragment_order_result_suc, container, false);

    TextView congratulationSucTV = (TextView) root.findViewById(R.id.txt_congratulation_suc);
    congratulationSucTV.setText(String.format(getString(R.string.congratulation_suc), getProductName()));

    TextView sucCost = (TextView) root.findViewById(R.id.txt_suc_cost);
    // Html.fromHtml lets the cost_tickets_suc format string style the paid amount.
    sucCost.setText(Html.fromHtml(String.format(getString(R.string.cost_tickets_suc), getPayAmount())));

    //查看订单按钮
    View seeOrderBtn = root.findViewById(R.id.btn_see_order);
    seeOrderBtn.setOnClickListener(new NoDoubleClickListener() {
      @Override
      public void onNoDoubleClick(View view) {
        Intent intent = ShopMyActivity.getStartIntent(mActivity);
        startActivity(intent);
        // The result activity finishes right after starting the order list, so going back from
        // there does not return to this screen.
        mActivity.finish();
        DfgaUtils.uploadEvent(mActivity, "sc_duihuanjieguo_chakandingdan");
      }
    });

    chooseFragment(getGoodsType());
    // This runs on every onCreateView, so recreating the view posts the event again.
    EventBus.getDefault().post(new ActionEvent<Void>(ActionType.TRADE_SUCCESS));
    return root;
  }

  private void chooseFragment(int goodsType) {
    Bundle data = new Bundle();
    // Goods type 1 maps to CD key, 2 to card number and password, 3 to material and 4 to the uni
    // fragment; any other value leaves the container empty. The Bundle is passed empty, and the
    // key-showing children read their keys through getKeyCodeList() instead.
    switch (goodsType) {
      case 3:
        mFragmentManagerHelper.replaceFragment(OrderResultSucMaterialFragment.class.getCanonicalName(), R.id.layout_order_suc_container, data, false);
        break;
      case 2:
        mFragmentManagerHelper.replaceFragment(OrderResultSucCardPassFragment.class.getCanonicalName(), R.id.layout_order_suc_container, data, false);
        break;
      case 1:
        mFragmentManagerHelper.replaceFragment(OrderResultSucCDKeyFragment.class.getCanonicalName(), R.id.layout_order_suc_container, data, false);
        break;
      case 4:
        mFragmentManagerHelper.replaceFragment(OrderResultSucUniFragment.class.getCanonicalName(), R.id.layout_order_suc_container, data, false);
        break;
    }

  }

  @Override
  public String getTitle() {
    return getString(R.string.order_result);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Cleared so the helper, which holds the activity and the child fragment manager, is not kept
    // after destruction.
    mFragmentManagerHelper = null;
  }
}
