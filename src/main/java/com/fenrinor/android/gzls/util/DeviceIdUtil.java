package com.fenrinor.android.gzls.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import android.support.v4.content.ContextCompat;

import java.util.UUID;

/**
 * The device id the backend knows this device by: the Android id, or a random id made once and
 * kept in preferences where the Android id is not available.
 */
public class DeviceIdUtil {

    public static String getDeviceId(Context ctx) {
        String id = (String) PrefsUtil.get(ctx, "device_id", "");
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
            }
            PrefsUtil.put(ctx, "device_id", id);
        }
        return id;
    }

    /**
     * The user id shown and saved with records: "未授权" while READ_PHONE_STATE is not granted,
     * otherwise the same value as getDeviceId.
     */
    public static String getUserId(Context ctx) {
        if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "未授权";
        }
        return getDeviceId(ctx);
    }
}
