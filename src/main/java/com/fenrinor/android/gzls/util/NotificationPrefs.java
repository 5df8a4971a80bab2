package com.fenrinor.android.gzls.util;

import android.content.Context;

/**
 * Which notifications (by objectId) the user has opened, kept in PrefsUtil.
 */
public class NotificationPrefs {
    private static final String PREFIX = "notified_";

    public static boolean isNotified(Context context, String objectId) {
        return (Boolean) PrefsUtil.get(context, PREFIX + objectId, false);
    }

    public static void markNotified(Context context, String objectId) {
        PrefsUtil.put(context, PREFIX + objectId, true);
    }
}
