/*
 * Watches keys on the WeChat payment web dialog. A back press reports cancellation (code 1001,
 * mode 8) to the task's listener and sets payConnect.dialogShown, so a running status poll stops.
 */
package com.fenrinor.pay;

import android.content.DialogInterface;
import android.view.KeyEvent;

class WxCancelKeyListener
  implements DialogInterface.OnKeyListener
{
  final WxPayTask task;

  WxCancelKeyListener(WxPayTask task)
  {
    this.task = task;
  }

  @Override
  public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
    // Back key pressed: report the payment as cancelled
    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN))
    {
      this.task.resultListener.onPayFinish(this.task.context, this.task.orderId, 1001, "支付取消", 8, this.task.amount, this.task.productName);
      this.task.payConnect.dialogShown = true;
    }
    // Returning false leaves the key unconsumed, so the dialog's own back handling still runs.
    return false;
  }
}
