/*
 * Stand-in for the Payeco pay plug-in's entry screen (com.payeco.android.plugin.PayecoPluginLoadingActivity;
 * not served, not to be had here). It takes no money: it finishes at once and answers with the broadcast
 * the SDK waits for ("com.wppay.bankpay.receiver") carrying no pay result, i.e. nothing was paid.
 */
package com.payeco.android.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayecoPluginLoadingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sendBroadcast(new Intent("com.wppay.bankpay.receiver").putExtras(new Bundle()));
        finish();
    }
}
