package com.fenrinor.pay;

import android.widget.Toast;

class PayResultNetworkErrorToast implements Runnable {
    final PayResultTask task;

    PayResultNetworkErrorToast(PayResultTask paramBalanceConnect)
    {
      this.task = paramBalanceConnect;
    }

    public void run()
    {
      Toast.makeText(
        this.task.context,
        "网络异常！请您尝试重新进入支付系统或稍后支付！", 
        1)
        .show();
    }
}
