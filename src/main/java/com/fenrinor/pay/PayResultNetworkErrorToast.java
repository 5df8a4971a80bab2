/*
 * Shows, on the UI thread PayResultTask posts it to, a long toast telling the user the network
 * failed and to re-enter the pay screen or pay later.
 */
package com.fenrinor.pay;

import android.widget.Toast;

class PayResultNetworkErrorToast implements Runnable {
    final PayResultTask task;

    PayResultNetworkErrorToast(PayResultTask task)
    {
      this.task = task;
    }

    public void run()
    {
      Toast.makeText(
        this.task.context,
        "网络异常！请您尝试重新进入支付系统或稍后支付！", 
        Toast.LENGTH_LONG)
        .show();
    }
}
