package com.fenrinor.pay;

import android.content.DialogInterface;

// stops the pay page when its dialog is cancelled
class WebViewCancelListener implements DialogInterface.OnCancelListener {
	final WebRechargeDialog host;

	WebViewCancelListener(WebRechargeDialog host) {
		this.host = host;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (host.webView != null) {
			host.webView.stopLoading();
		}
	}
}
