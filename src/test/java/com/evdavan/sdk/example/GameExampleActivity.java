package com.evdavan.sdk.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.evdavan.pay.bean.EvdavanOrder;
import com.evdavan.sdk.EvdavanPlatform;

/**
 * A game's part: init the SDK with the game's app id and key, log in, and once logged in buy
 * 60 gems for 6 yuan.
 */
public class GameExampleActivity extends Activity {
    static final int APP_ID = 1001;
    static final String APP_KEY = "c3a7e1f0b9d24e6a8f5c7d3b1a2e4f60";

    int loginCode = -1;
    int payCode = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final EvdavanPlatform sdk = EvdavanPlatform.getInstance();
        sdk.initAppInfo(this, APP_ID, APP_KEY);
        sdk.loginForGame(this, new EvdavanPlatform.OnLoginListener() {
            @Override
            public void finishLoginProgress(int code) {
                loginCode = code;
                Log.i("GameExample", "login: " + code);
                if (code == 1) {
                    buyGems();
                }
            }
        });
    }

    void buyGems() {
        EvdavanOrder order = new EvdavanOrder();
        order.setOrderNo("GAME-" + System.currentTimeMillis());
        order.setPrice(600);
        order.setDescription("60宝石");
        order.setServerId(1);
        order.setExt("role=7");
        EvdavanPlatform.getInstance().payment(this, order, new EvdavanPlatform.OnPayProcessListener() {
            @Override
            public void finishPayProcess(int code) {
                payCode = code;
                Log.i("GameExample", "payment: " + code);
            }
        });
    }
}
