/*
 * Handles message 1, whose obj is the Alipay result string. The status is cut out ending before
 * "};memo=", and the memo ending before "};result=". PayResultParser checks the string with the
 * balance key when balanceListener is set, else with the pay key. A result of 1 shows a tampering
 * alert. Status "9000" reports success or starts the top-up booking; any other status reports its
 * code and memo to each listener present.
 */
package com.fenrinor.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

class AlipayResultHandler extends Handler {

	final PayRequest owner;

	AlipayResultHandler(PayRequest request) {
		this.owner = request;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			String ret = (String) msg.obj;
			if(msg.what == 1) {
				String resultStatus = "";
				String memo = "";
				try {
					resultStatus = StringDecoder.decode(PayConfig.RESULT_STATUS_PREFIX);
					String sta2 = StringDecoder.decode(PayConfig.RESULT_STATUS_MARK);

					// The start offset adds the decoded prefix's length to the marker's position,
					// so the status ends just before "};memo=".
					resultStatus = ret.substring(ret.indexOf(sta2) + resultStatus.length(), ret.indexOf("};memo="));
					memo = StringDecoder.decode(PayConfig.MEMO_PREFIX);

					memo = ret.substring(ret.indexOf("memo={") + memo.length(), ret.indexOf("};result="));
					PayResultParser res = null;
					if(owner.balanceListener != null) {
						res = new PayResultParser(ret, StringDecoder.decode(PayConfig.BALANCE_SIGN_KEY));
					} else {
						res = new PayResultParser(ret, StringDecoder.decode(PayConfig.PAY_SIGN_KEY));
					}

					// Progress is dismissed only after the parse succeeds; an earlier exception
					// skips it.
					int rets = res.parseResult();
					owner.dismissProgress();
					if(rets == 1) {
						PayTools.showDialog((Activity) owner.context, "提示", "您的订单信息已被非法篡改。", android.R.drawable.ic_dialog_alert);
					} else {
						if(resultStatus.equals("9000")) {
							//支付成功，进行支付成功返回操作

							if(owner.resultListener != null) {
								// The result listener takes precedence; the top-up task runs only
								// when there is no result listener.
								owner.resultListener.onPayFinish(owner.context, owner.subject, 0, "支付成功", 2, owner.amount, owner.body);
							} else if(owner.balanceListener != null) {
								//支付成功后，启动充值任务
								new RechargeAfterPayTask(BalanceConnect.getInstance(owner.context), owner.context, owner.balanceListener, owner.ext, owner.subject).execute(new Void[0]);
							}
						} else {
							//支付失败，获取失败原因
							if (owner.resultListener != null) {
								// A non-numeric status makes parseInt throw, which lands in the
								// catch below.
								owner.resultListener.onPayFinish(owner.context, owner.subject, Integer.parseInt(resultStatus), memo, 2, 0.0f, owner.body);
							}
							if (owner.balanceListener != null) {
								owner.balanceListener.onBalanceResult(owner.context, Integer.parseInt(resultStatus), memo, "0", "0", owner.subject, 5);
							}
						}
					}
				} catch(Exception e) {
					e.printStackTrace();

					if (owner.resultListener != null) {
						// If resultStatus is not numeric here, parseInt throws again, the outer
						// catch swallows it, and no listener is told.
						owner.resultListener.onPayFinish(owner.context, owner.subject, Integer.parseInt(resultStatus), memo, 2, 0.0f, owner.body);
					}
					if (owner.balanceListener != null) {
						owner.balanceListener.onBalanceResult(owner.context, Integer.parseInt(resultStatus), memo, "0", "0", owner.subject, 5);
					}
				}
			}
			super.handleMessage(msg);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
}
