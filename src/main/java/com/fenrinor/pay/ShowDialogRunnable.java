package com.fenrinor.pay;

import android.app.ProgressDialog;

class ShowDialogRunnable implements Runnable
{
	final RechargeTask3 task;

	ShowDialogRunnable(RechargeTask3 rechargetask3)
	{
		super();
		task = rechargetask3;
	}

	public void run()
	{
		task.dialog = new ProgressDialog(task.context);
		task.dialog.setMessage("\u6B63\u5728\u5145\u503C...");
		task.dialog.show();
	}
}
