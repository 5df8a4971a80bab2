/*
 * Creates and shows a progress dialog saying the recharge service is being connected, and stores
 * it in the task's progressDialog field.
 */
package com.fenrinor.pay;

import android.app.ProgressDialog;

class SubmitOrderProgressRunnable implements Runnable { 
	final SubmitOrderTask myTask;
	
	SubmitOrderProgressRunnable(SubmitOrderTask task) {
		myTask = task;
	}

	@Override
	public void run() {
		myTask.progressDialog = new ProgressDialog(myTask.context);
		myTask.progressDialog.setMessage("正在连接充值服务..."); 
		myTask.progressDialog.show();
	}
}
