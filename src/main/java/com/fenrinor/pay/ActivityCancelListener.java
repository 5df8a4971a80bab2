/*
 * Turns a cancelled dialog into a Back key press on the Activity held in context, so cancelling
 * acts like pressing Back; the key event passed is null.
 */
package com.fenrinor.pay;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

final class ActivityCancelListener implements DialogInterface.OnCancelListener {
	final Context context;
	
	ActivityCancelListener(Context context) {
		this.context = context;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		((Activity) context).onKeyDown(KeyEvent.KEYCODE_BACK, null);
	}
}
