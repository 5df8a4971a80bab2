/*
 * Stand-in for the Alipay SDK's PayTask (the Alipay payment app; not served, not to be had here).
 * It takes no money: pay() answers at once that the user left the payment (resultStatus 6001),
 * in the SDK's result form "resultStatus={...};memo={...};result={...}".
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Answers unpaid: nothing is paid, whatever the order. */
    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
