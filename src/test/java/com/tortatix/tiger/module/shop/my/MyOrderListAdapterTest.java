package com.tortatix.tiger.module.shop.my;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tortatix.tiger.R;
import com.tortatix.tiger.module.shop.my.bean.MyOrderBean;
import com.tortatix.tiger.module.shop.my.bean.MyOrderProductSentLogBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The rows of 我的订单: a sent order lists its codes. */
@RunWith(RobolectricTestRunner.class)
public class MyOrderListAdapterTest {

    @Test
    public void aRecycledRowOfAnOrderWithoutSentCodesShowsNone() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyOrderProductSentLogBean key = new MyOrderProductSentLogBean();
        key.setKeyCode("KEY-1");
        MyOrderBean sent = new MyOrderBean();
        sent.setStatus(3);
        sent.setDistType(1);
        sent.setMyOrderProductSentLogBean(Collections.singletonList(key));
        // an unpaid order, whose answer has no productSentLog
        MyOrderBean unpaid = new MyOrderBean();
        unpaid.setStatus(1);
        List<MyOrderBean> orders = new ArrayList<>();
        orders.add(sent);
        orders.add(unpaid);
        MyOrderListAdapter adapter = new MyOrderListAdapter(activity, orders);
        ViewGroup parent = new FrameLayout(activity);

        View row = adapter.getView(0, null, parent);
        ViewGroup codes = (ViewGroup) row.findViewById(R.id.sentlog_layout);
        assertEquals(1, codes.getChildCount());
        adapter.getView(1, row, parent);
        assertEquals(0, codes.getChildCount());
    }
}
