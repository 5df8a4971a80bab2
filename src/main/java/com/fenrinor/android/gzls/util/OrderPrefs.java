package com.fenrinor.android.gzls.util;

import android.content.Context;

/**
 * Which orders (by orderId) have been credited, kept in PrefsUtil. One key space for every
 * caller, so an order is never credited twice.
 */
public class OrderPrefs {
    private static final String PREFIX = "order_synced_";

    public static boolean isSynced(Context context, String orderId) {
        return (Boolean) PrefsUtil.get(context, PREFIX + orderId, false);
    }

    public static void markSynced(Context context, String orderId) {
        PrefsUtil.put(context, PREFIX + orderId, true);
    }
}
