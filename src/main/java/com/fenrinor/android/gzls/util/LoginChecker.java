package com.fenrinor.android.gzls.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.fenrinor.android.gzls.cloud.PreferenceStore;

/**
 * Network state from ConnectivityManager's active network, and whether this device is
 * registered with the backend (the app has no other account).
 */
public class LoginChecker {

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isAvailable();
    }

    /**
     * True once the device is registered, i.e. its backend objectId is saved.
     */
    public static boolean isLoggedIn(Context context) {
        return !TextUtils.isEmpty(PreferenceStore.loadDeviceInfo(context).getObjectId());
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }
}
