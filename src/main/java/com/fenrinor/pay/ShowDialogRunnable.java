/*
 * Creates a progress dialog on the RechargeAfterPayTask's context, stores it in the task's dialog
 * field and shows it with a charging message.
 */
package com.fenrinor.pay;

import android.app.ProgressDialog;

class ShowDialogRunnable implements Runnable
{
	final RechargeAfterPayTask task;

	ShowDialogRunnable(RechargeAfterPayTask task)
	{
		super();
		this.task = task;
	}

	public void run()
	{
		task.dialog = new ProgressDialog(task.context);
		task.dialog.setMessage("\u6B63\u5728\u5145\u503C...");
		task.dialog.show();
	}
}
