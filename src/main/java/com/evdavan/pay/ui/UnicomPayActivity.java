/*
 * Starts an external payment activity for one order and reports the outcome to PayManager. start()
 * passes the order id in an intent; onCreate reads it, builds an extras bundle from PayManager's
 * stored configuration, and launches PaymentActivity with request code 1000. onActivityResult
 * turns the reply into payResult and finishes, and onDestroy then hands payResult to
 * PayManager.notifyResult. If no configuration is available, onCreate marks the payment failed and
 * finishes at once.
 */
package com.evdavan.pay.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;

import com.evdavan.pay.PayManager;
import com.evdavan.pay.bean.UnicomPayParams;
import com.evdavan.pay.util.ToastUtil;
import com.linktech.paymentmainactivity_sms.PaymentActivity;

public class UnicomPayActivity extends Activity {

    private Context context = this;
    private UnicomPayParams orderInfo;

    /**
     * 充值结果：0表示默认，2表示充值成功，3表示充值失败或取消。
     * */
    private int payResult = 0;
    public String orderTag = "";
    public String playerName = "";
    /** sdk 错误信息标记 */
    private int errorFlag = 0;

    /**
     * The order id travels as the "order_id" long extra, which onCreate reads with a default of 0.
     */
    public static void start(Context context, long orderId) {
        Intent intent = new Intent(context, UnicomPayActivity.class);
        intent.putExtra("order_id", orderId);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 0 equals Activity.RESULT_CANCELED, so a cancelled payment screen is
        // recorded as failure or cancel.
        if (resultCode == 0) {
            payResult = 3;
            finish();
        } else {
            // Replies to other request codes leave payResult unchanged but still finish the
            // activity.
            if (requestCode == 1000) {
                // The "result" extra defaults to 1, so a reply without it counts as a failure;
                // only an explicit 0 is success.
                int tempResult = data.getIntExtra("result", 1);
                if (tempResult == 0) {
                    ToastUtil.show(context, "");
                    payResult = 2;
                } else {
                    String errorstr = data.getStringExtra("errorstr");
                    errorFlag = 1;
                    ToastUtil.show(context, errorstr);
                    payResult = 3;
                }

            }
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        long orderId = getIntent().getLongExtra("order_id", 0);
        orderInfo = PayManager.getInstance(context).getUnicomConfig();
        if (PayManager.getInstance(context).getUnicomConfig() != null) {
            Intent arg0 = new Intent(context, PaymentActivity.class);

            Bundle arg1 = new Bundle();
            arg1.putCharSequence("softcode", orderInfo.getSoftCode());
            arg1.putCharSequence("keys", orderInfo.getKeys());
            arg1.putCharSequence("company", orderInfo.getCompany());
            boolean horizontal = false;
            // Values 1 and 2 force a horizontal payment UI, 3 and 4 a vertical one, and anything
            // else follows the current configuration, e.g. value 0 on a landscape device gives
            // true.
            switch (PayManager.getInstance(context).getScreenOrientation()) {
            case 1:
                horizontal = true;
                break;
            case 2:
                horizontal = true;
                break;
            case 3:
                horizontal = false;
                break;
            case 4:
                horizontal = false;
                break;
            default:
                horizontal = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                break;
            }
            arg1.putBoolean("ui_horizontal", horizontal);
            // Numeric values are turned into strings by concatenation because the bundle entries
            // are all char sequences.
            arg1.putCharSequence("customer", PayManager.getInstance(context).getUserId() + "");
            arg1.putCharSequence("orderno", String.valueOf(orderId));
            arg1.putCharSequence("softgood",
                    PayManager.getInstance(context).getDescription());
            arg1.putCharSequence("money", PayManager.getInstance(context).getPrice() + "");
            arg1.putCharSequence("gamename", orderInfo.getGameName());
            arg1.putCharSequence("softserver", PayManager.getInstance(context).getServerId() + "");
            arg1.putCharSequence("playername", playerName);
            arg0.putExtras(arg1);
            startActivityForResult(arg0, 1000);

        } else {
            // With no configuration the payment is marked failed, and finish leads to onDestroy
            // reporting it.
            payResult = 3;
            ToastUtil.show(context, "");
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reporting here rather than in onActivityResult means every exit path, including the
        // early finish in onCreate, reaches PayManager.
        PayManager.getInstance(context).notifyResult(
                payResult);
    }
}
