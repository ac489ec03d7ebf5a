// Stand-in for Umeng push's UmengBaseIntentService: an IntentService that hands each intent it is
// started with (extras "body" = message JSON, "id" = task id) to onMessage.
package com.umeng.message;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class UmengBaseIntentService extends IntentService {

    public UmengBaseIntentService() {
        super("UmengBaseIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            onMessage(this, intent);
        }
    }

    protected void onMessage(Context context, Intent intent) {
    }
}
