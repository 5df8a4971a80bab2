/*
 * Makes PayView's status bar translucent, and does nothing below Android 4.4 (KitKat), where this
 * window flag first exists.
 */
package com.fenrinor.pay;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

// PayView 的状态栏样式：透明状态栏
final class StatusBarUtil {

	private StatusBarUtil() {
	}

	static void applyStatusBarStyle(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}
}
