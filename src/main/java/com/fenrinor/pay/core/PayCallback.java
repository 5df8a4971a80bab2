package com.fenrinor.pay.core;

import android.content.Context;

/**
 * Result of a wallet top-up or wallet payment (also named callback.PayCallback, and its method also
 * onBalanceFinish, onRechargeResult and onPayResult; the callers use this one).
 * result 0 = booked, otherwise the channel's or server's failure code (11 = failed on the server).
 */
public interface PayCallback {
	void onBalanceResult(Context context, int result, String message, String cardBalance, String amount, String orderId, int payType);
}
