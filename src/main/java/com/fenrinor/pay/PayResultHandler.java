package com.fenrinor.pay;

import android.os.Handler;
import android.os.Message;

/**
 * 处理财付通支付服务返回的支付结果（what=100）。
 * Takes the Tenpay service's answer (message 100, the result code in obj): "0" is paid, and the
 * top-up is then booked like the other channels (RechargeAfterPayTask); anything else reports code 11.
 */
class PayResultHandler extends Handler {

	final TenpayPayer payer;

	PayResultHandler(TenpayPayer payer) {
		this.payer = payer;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 100) {
			if ("0".equals(String.valueOf(msg.obj))) {
				new RechargeAfterPayTask(BalanceConnect.getInstance(payer.context), payer.context, payer.callback, payer.payUuid, payer.orderNo).execute();
			} else if (payer.callback != null) {
				payer.callback.onBalanceResult(payer.context, 11, "支付失败", "0", "0", payer.orderNo, 4);
			}
		}
		super.handleMessage(msg);
	}
}
