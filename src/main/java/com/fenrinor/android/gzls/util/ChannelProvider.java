/*
 * Reads the channel from the manifest meta-data on every call, with no caching.
 */
package com.fenrinor.android.gzls.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * The distribution channel: the application's UMENG_CHANNEL meta-data in the manifest, or
 * DEFAULT_CHANNEL when there is none.
 */
public class ChannelProvider {
    private static final String META_KEY = "UMENG_CHANNEL";
    private static final String DEFAULT_CHANNEL = "official";

    public static String getChannelName(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the application declares no meta-data at all.
            if (info.metaData != null) {
                Object channel = info.metaData.get(META_KEY);
                // A numeric manifest value comes back as a number rather than a String, so
                // toString is used instead of a cast.
                if (channel != null && !TextUtils.isEmpty(channel.toString())) {
                    return channel.toString();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A lookup failure is only printed, and the method falls through to the default.
            e.printStackTrace();
        }
        return DEFAULT_CHANNEL;
    }
}
