package com.fenrinor.android.gzls.util;

import android.app.Activity;
import android.content.Context;

import com.fenrinor.pay.PayConnect;
import com.fenrinor.pay.PayResultListener;

/**
 * The app's calls into the pay SDK (com.fenrinor.pay.PayConnect).
 */
public class PayHelper {

    public static void init(Context context) {
        PayConnect.getInstance(context);
    }

    public static void close(Context context) {
        PayConnect.getInstance(context).close();
    }

    /**
     * Opens the SDK's pay screen (PayView) with its list of pay channels. The order is the app's
     * own order id, which the SDK hands back to the listener; userId goes in as the user order
     * id and as the remark.
     */
    public static void pay(Context context, String orderId, String userId, float price, String goodsName,
                            String goodsDesc, PayResultListener listener) {
        PayConnect.getInstance(context).pay(context, orderId, userId, price, goodsName, goodsDesc, userId, listener);
    }

    /**
     * Closes the pay screen; payContext is the context the SDK passed to the listener.
     */
    public static void closePayView(Activity activity, Context payContext) {
        PayConnect.getInstance(activity).closePayView(payContext);
    }
}
