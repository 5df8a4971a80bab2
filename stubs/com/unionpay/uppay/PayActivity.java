/*
 * Stand-in for UnionPay's UPPay pay screen (com.unionpay.uppay.PayActivity; not served, not to be had here).
 * It takes no money: it finishes at once with the answer "pay_result" = "cancel".
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("pay_result", "cancel"));
        finish();
    }
}
