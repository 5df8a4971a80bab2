/*
 * Creates and shows a progress dialog on the thread that runs it, and stores the dialog in the
 * Tenpay task's progressDialog field so the task's handleResult can cancel it.
 */
package com.fenrinor.pay;

import android.app.ProgressDialog;

class ShowTenpayProgressRunnable implements Runnable {
    final TenpayRechargeTask task;

    ShowTenpayProgressRunnable(TenpayRechargeTask task)
    {
      this.task = task;
    }

    public void run()
    {
      this.task.progressDialog = new ProgressDialog(this.task.context);
      this.task.progressDialog.setMessage("正在连接充值服务...");
      this.task.progressDialog.show();
    }
}
