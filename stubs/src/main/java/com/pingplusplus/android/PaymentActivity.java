// Stands in for the payment SDK's screen (com.pingplusplus.android), which is not served, nor are the wallets it hands
// the charge to: started under the manifest alias .wxapi.WXPayEntryActivity with the charge, it takes no payment and
// answers unpaid ("pay_result" "cancel"); only a test's own call to setPaid(true) makes it answer "success".
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {

    private static boolean paid;

    /** For tests only: whether the next payments are taken (the provider's notice to the server is the test's own). */
    public static void setPaid(boolean paid) {
        PaymentActivity.paid = paid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("pay_result", paid ? "success" : "cancel"));
        finish();
    }
}
