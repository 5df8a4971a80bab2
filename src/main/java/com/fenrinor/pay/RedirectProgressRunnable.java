/*
 * Creates a connecting progress dialog on the PayRedirectTask's context and stores it in the
 * task's progressDialog for the response handler to cancel. The dialog is made non-cancelable, so
 * the back key cannot dismiss it while the request runs.
 */
package com.fenrinor.pay;

import android.app.ProgressDialog;

class RedirectProgressRunnable implements Runnable {

	final PayRedirectTask task;

	RedirectProgressRunnable(PayRedirectTask payRedirectTask) {
		this.task = payRedirectTask;
	}

	@Override
	public void run() {
		this.task.progressDialog = new ProgressDialog(this.task.context);
		this.task.progressDialog.setMessage("正在连接支付服务...");
		this.task.progressDialog.setCancelable(false);
		this.task.progressDialog.show();
	}
}
