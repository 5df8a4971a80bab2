/*
 * Requests any missing permission in PERMISSIONS and routes the answers back through this object.
 * The activity must call setCallback first, since both handlers call onGranted with no null check.
 * It must also forward its permission results to handlePermissionsResult and its activity results
 * to handleActivityResult. A refusal shows a two-button dialog: the first button asks again or
 * opens the settings page, and the second finishes the activity. Returning from settings re-checks
 * the grants, then either continues or asks again.
 */
package com.fenrinor.android.gzls.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the runtime permissions the app needs (the phone state, for the user id). When all are
 * granted the callback's onGranted runs. A refusal is explained: the user can ask again (or, after
 * "don't ask again", open the app's settings page) or leave, which finishes the activity.
 */
public class PermissionHelper {
    /**
     * Request codes let each handler return at once on answers meant for other requests.
     */
    private static final int REQUEST_PERMISSIONS = 0x101;
    private static final int REQUEST_SETTINGS = 0x102;
    /**
     * Every entry is checked in missingPermissions, so an added permission joins each request and
     * hasAllPermissions, though the dialog texts name only the phone one.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE};

    private final Activity activity;
    private PermissionCallback callback;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(PermissionCallback callback) {
        this.callback = callback;
    }

    public boolean hasAllPermissions() {
        return missingPermissions().isEmpty();
    }

    public void requestPermissions() {
        List<String> missing = missingPermissions();
        // Only permissions not yet held are requested; the array is sized from the list so toArray
        // fills it in place.
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), REQUEST_PERMISSIONS);
    }

    public void handlePermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_PERMISSIONS) {
            return;
        }
        boolean rationale = false;
        // Starts true only when there is at least one result, so an empty grantResults counts as a
        // refusal; with rationale still false it leads to the settings dialog.
        boolean granted = grantResults.length > 0;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                // Becomes true if any refused permission may still be prompted for; false for all
                // of them means the system will not prompt again, so only settings can grant it.
                rationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i]);
            }
        }
        if (granted) {
            callback.onGranted();
        } else if (rationale) {
            explain("本应用需要 [获取手机信息] 权限来识别您的用户ID，请授予该权限后继续使用。", "重新授权",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Asks for whatever is still missing; the answer returns through
                            // handlePermissionsResult again.
                            requestPermissions();
                        }
                    });
        } else {
            explain("您已拒绝 [获取手机信息] 权限，请在设置中的权限管理里开启该权限后继续使用。", "去设置",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The package URI selects this app's own details page in system
                            // settings.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", activity.getPackageName(), null));
                            // Started for a result so handleActivityResult can re-check on return;
                            // resultCode and data are not read there, and the grant state is
                            // queried directly instead.
                            activity.startActivityForResult(intent, REQUEST_SETTINGS);
                        }
                    });
        }
    }

    /**
     * Back from the settings page: go on if everything is granted now, else ask again.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SETTINGS) {
            return;
        }
        // Re-queries the live permission state, so grants made in settings are seen here.
        if (hasAllPermissions()) {
            callback.onGranted();
        } else {
            requestPermissions();
        }
    }

    private void explain(String message, String actionText, View.OnClickListener action) {
        // The second button finishes the activity, so leaving the dialog that way ends this
        // screen.
        DialogUtils.showDialogWithTwoButtonsFlag(activity, "权限申请", message, actionText, "退出", action,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.finish();
                    }
                }, false);
    }

    private List<String> missingPermissions() {
        List<String> missing = new ArrayList<String>();
        for (String permission : PERMISSIONS) {
            // Checked afresh on each call rather than cached.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    public interface PermissionCallback {
        void onGranted();
    }
}
