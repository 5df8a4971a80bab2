package com.fenrinor.pay;

import android.view.View;

// cancels the recharge dialog if it is currently showing
class CancelClickListener implements View.OnClickListener {
	final RechargeDialog dialog;

	CancelClickListener(final RechargeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(final View v) {
		if (this.dialog.dialog != null && this.dialog.dialog.isShowing()) {
			this.dialog.dialog.cancel();
		}
	}
}
