/*
 * Creates and shows the connecting progress dialog for a PayOrderTask and stores it in the task's
 * progressDialog field, which the task later cancels.
 */
package com.fenrinor.pay;

import android.app.ProgressDialog;

class ShowProgressRunnable implements Runnable {
    final PayOrderTask task;

    ShowProgressRunnable(PayOrderTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.progressDialog = new ProgressDialog(this.task.context);
        this.task.progressDialog.setMessage("正在连接支付服务...");
        this.task.progressDialog.show();
    }
}
