/*
 * Implemented by callers to receive a payment's order id, result, amount and goods name.
 */
package com.fenrinor.pay;

import android.content.Context;

public abstract interface PayResultListener
{
  public abstract void onPayFinish(Context context, String orderId, int resultCode, String resultMessage, int payType, float amount, String goodsName);
}
