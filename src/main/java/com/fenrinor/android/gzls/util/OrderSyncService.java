package com.fenrinor.android.gzls.util;

import android.content.Context;

/**
 * Starts the ad-record sync (OrderService_) for the given number of rounds.
 */
public class OrderSyncService {

    public static void startSync(Context context, int n) {
        OrderService_.builder(context).extra(OrderService.EXTRA_COUNT, n).start();
    }
}
