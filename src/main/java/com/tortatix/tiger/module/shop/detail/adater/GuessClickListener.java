/*
 * Callback contract receiving a clicked view and its adapter position.
 */
package com.tortatix.tiger.module.shop.detail.adater;

import android.view.View;

public interface GuessClickListener {
    void onClick(View view, int position);
}
