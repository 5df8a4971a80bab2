/*
 * Dialog button handler that finishes the PayView activity, whichever button was pressed.
 */
package com.fenrinor.pay;

import android.content.DialogInterface;

class FinishDialogClickListener implements DialogInterface.OnClickListener {
	final PayView view;
	
	FinishDialogClickListener(PayView view) {
		this.view = view;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		view.finish();
	}
}
