/*
 * Abstract fragment base that, once its view is built, treats the host activity as an
 * OrderFragmentCallBack and hands subclasses that callback's KeyWrapper list.
 */
package com.tortatix.tiger.module.shop.order.success;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tortatix.tiger.module.BaseFragment;
import com.tortatix.tiger.module.shop.order.OrderFragmentCallBack;
import com.tortatix.tiger.module.shop.order.bean.KeyWrapper;

import java.util.ArrayList;

public abstract class OrderResultSucContainerFragment extends BaseFragment{

    protected OrderFragmentCallBack mCallback;

    @Override
    public @Nullable
    View onCreateView(LayoutInflater localLayoutInflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(localLayoutInflater, parent, savedInstanceState);
        // The cast throws ClassCastException if the activity does not implement
        // OrderFragmentCallBack; until this line runs, mCallback stays null.
        mCallback = (OrderFragmentCallBack) mActivity;
        return view;
    }

    protected ArrayList<KeyWrapper> getKeyCodeList() {
        // Yields null, not an empty list, before onCreateView has set the callback, so callers
        // must check for null.
        return mCallback != null ? mCallback.getKeyCodeList() : null;
    }
}
