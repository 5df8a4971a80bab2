/*
 * Stand-in for UnionPay's UPPayAssistEx (the UnionPay UPPay plug-in; not served, not to be had here).
 * startPayByJAR opens the stand-in pay screen, which takes no money and answers "cancel".
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {

    /** The request code the stand-in pay screen is started with. */
    public static final int REQUEST_CODE = 10;

    /** Starts payActivity for the trade number tn; its answer comes back in onActivityResult ("pay_result"). */
    public static void startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider, String tn, String mode) {
        Intent intent = new Intent(activity, payActivity);
        intent.putExtra("tn", tn);
        intent.putExtra("mode", mode);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
