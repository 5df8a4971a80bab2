package com.fenrinor.android.gzls.util;

import android.util.Log;

/**
 * Debug logging, switched on by the remote param "debug".
 */
public class DebugLog {
    public static boolean enabled = false;

    public static void log(String msg) {
        if (enabled) {
            Log.d("gzls", String.valueOf(msg));
        }
    }
}
