/*
 * Dialog button handler for the order-timeout alert. It finishes the PayView behind the
 * PayClickListener that created it.
 */
package com.fenrinor.pay;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
	final PayClickListener parent;
	
	DialogDismissListener(PayClickListener parent) {
		this.parent = parent;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		parent.view.finish();
	}
}
