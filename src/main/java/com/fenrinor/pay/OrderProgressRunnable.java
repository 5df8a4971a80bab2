/*
 * Creates a progress dialog on the AlipayOrderTask's context, shows a connecting message, and
 * stores the dialog in the task's progressDialog field.
 */
package com.fenrinor.pay;

import android.app.ProgressDialog;

class OrderProgressRunnable implements Runnable {
	final AlipayOrderTask task;

	OrderProgressRunnable(AlipayOrderTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		this.task.progressDialog = new ProgressDialog(this.task.context);
		this.task.progressDialog.setMessage("正在连接支付服务...");
		this.task.progressDialog.show();
	}
}
