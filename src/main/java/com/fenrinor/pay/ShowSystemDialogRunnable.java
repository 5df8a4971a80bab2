/*
 * Builds the RechargeCardTask's progress dialog, stores it in the dialog field that handleResult
 * later cancels, and shows it with a charging message.
 */
package com.fenrinor.pay;

import android.app.ProgressDialog;
import android.view.WindowManager;

class ShowSystemDialogRunnable implements Runnable
{
	final RechargeCardTask task;

	ShowSystemDialogRunnable(RechargeCardTask task)
	{
		super();
		this.task = task;
	}

	public void run()
	{
		task.dialog = new ProgressDialog(task.context);
		
		// The window type is set before show, while the dialog's window has not yet been added.
		task.dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
		
		task.dialog.setMessage("\u6B63\u5728\u5145\u503C...");
		task.dialog.show();
	}
}
