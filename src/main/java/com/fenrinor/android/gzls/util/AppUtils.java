/*
 * Reads this app's version name and version code from the package manager, and launches the system
 * installer for an APK file on disk. The version readers catch any exception, log it under the
 * "VersionInfo" tag and return an empty string or 0, so callers get a default value instead of a
 * failure.
 */
package com.fenrinor.android.gzls.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

public class AppUtils {

    public static String getVersionName(Context ctx)
    {
        String version = "";

        try
        {
            PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            version = pi.versionName;// app版本名称。如“1.0.0.2”

            // A missing or empty versionName also yields the empty string, so callers only have
            // one "unknown" value to test for.
            if (version == null || version.length() <= 0)
            {
                return "";
            }
        }

        catch (Exception e)
        {
            Log.e("VersionInfo", "Exception", e);
        }

        return version;
    }

    /**
     * 安装文件
     * @param context
     * @param filePath
     */
    public static void installApk(Context context, String filePath){
        if(context == null || TextUtils.isEmpty(filePath)){
            return;
        }
        File file = new File(filePath);
        Uri apkUri;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= 24) {// Android 7.0 及以上通过 FileProvider 提供文件
            apkUri = FileProvider.getUriForFile(context, "com.fenrinor.android.gzls.fileProvider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }else {
            apkUri = Uri.fromFile(file);
        }
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        // Needed because the context passed in may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static int getVersionCode(Context ctx)
    {
        int versionCode = 0;

        try
        {
            PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            versionCode = pi.versionCode;

        }
        catch (Exception e)
        {
            Log.e("VersionInfo", "Exception", e);
        }

        return versionCode;
    }
}
