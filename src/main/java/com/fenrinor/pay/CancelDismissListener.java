/*
 * Cancel listener for dialogs shown by TenpayPayer; cancelling takes no further action here.
 */
package com.fenrinor.pay;

import android.content.DialogInterface;

class CancelDismissListener implements DialogInterface.OnCancelListener {
	final TenpayPayer host;
	
	CancelDismissListener(TenpayPayer host) {
		this.host = host;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
	}
}
