/*
 * Callback receiving the clicked view and the item bound to it.
 */
package com.tortatix.tiger.common.listener;

import android.view.View;

/**
 * description: 每一项的监听
 */
public interface OnRecyclerViewItemClickListener<T> {
    void onItemClick(View view, T item);
}
