// Stand-in for the Unicom SMS payment screen (linktech PaymentActivity). SMS payment is not
// available here, so it answers unpaid at once: result 1 with an error text.
package com.linktech.paymentmainactivity_sms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("result", 1);
        data.putExtra("errorstr", "联通短信支付不可用");
        setResult(RESULT_OK, data);
        finish();
    }
}
