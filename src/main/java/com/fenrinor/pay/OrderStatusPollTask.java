/*
 * Polls the order-status URL in the background until a reply other than empty or "0" arrives, then
 * reads trade fields from that XML reply. A trade code of "1" hands off to RechargeQueryTask,
 * passing the same callback and progress dialog. Any other code closes the dialog, reports failure
 * through the callback and toasts the trade status. The statusResponse field carries the last
 * reply from doInBackground to handlePollResult.
 */
package com.fenrinor.pay;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.fenrinor.pay.core.PayCallback;

import org.w3c.dom.Document;

class OrderStatusPollTask extends AsyncTask<Void, Void, Boolean> {
	Context context;
	final BalanceConnect balanceConnect;
	String statusResponse = "";
	String merchantId = "";
	String outTradeNo;
	String channel;
	String subject;
	String amount;
	String payUrl;
	ProgressDialog progressDialog;
	PayCallback callback;
	
	public OrderStatusPollTask(BalanceConnect balanceConnect, 
			String outTradeNo, Context context, String merchantId, 
			String channel, String subject, String amount, String payUrl, 
			PayCallback callback, ProgressDialog progressDialog) {
		this.balanceConnect = balanceConnect;
		this.context = context;
		this.merchantId = merchantId;
		this.outTradeNo = outTradeNo; 
		this.subject = subject; 
		this.channel = channel;
		this.amount = amount;
		this.payUrl = payUrl;
		this.progressDialog = progressDialog;
		this.callback = callback;
	}
	
	@Override 
	protected Boolean doInBackground(Void... params) {
		try {
			// Uses the cached encodedParams when present, otherwise builds the base query, then
			// appends merchantId and amount DES-encoded.
			String url = balanceConnect.encodedParams;
			
			if (PayTools.isNull(url)) {
				url = balanceConnect.buildQueryString(context);
			}
			 
			url = url + StringDecoder.decode(PayConfig.PARAM_ORDER_ID) + 
					PayTools.getDesEncodeString(merchantId, StringDecoder.decode("5qPWWaClaqsN46VioUfYyA=="));
			url = url + StringDecoder.decode(PayConfig.PARAM_PAY_TYPE) + 
					PayTools.getDesEncodeString(amount + "", StringDecoder.decode("5qPWWaClaqsN46VioUfYyA=="));
			
			int retry = 0;
			
			// Poll up to 20 times, waiting 5s, then 10s, then 20s between attempts
			do {
				try {
					statusResponse = BalanceConnect.networkHelper.request(StringDecoder.getOrderStatusUrl(), url);
				} catch (Exception e) {
					// A failed request is treated like an empty reply, so it is retried instead of
					// ending the poll.
					statusResponse = "";
					e.printStackTrace();
				}
				
				// Empty or "0" means the status is not ready yet. In the worst case the waits add
				// up to 275s: five of 5s, five of 10s and ten of 20s. The twentieth attempt also
				// sleeps before the loop ends.
				if (!PayTools.isNull(statusResponse) && !"0".equals(statusResponse)) {
					break;
				} else {
					if (retry < 5) {
						Thread.sleep(5000L);
					} else if (retry < 10) {
						Thread.sleep(10000L);
					} else {
						Thread.sleep(20000L);
					}
				}
				
				retry ++;
			} while (retry < 20);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false; 
	} 
	
	@Override 
	protected void onPostExecute(Boolean result) {
		handlePollResult(result);
	}
	
	protected void handlePollResult(Boolean result) {
		try {
			// Repeats the loop's exit test, so a poll that used up its attempts falls through to
			// the failure toast below.
			if (!PayTools.isNull(statusResponse) && !"0".equals(statusResponse)) {
				Document document = PayTools.buildDocument(statusResponse); 
				
				if (document != null && document.getElementsByTagName(StringDecoder.decode(PayConfig.TAG_TRADE_ID)) != null) {
					 String pay_uuid = PayTools.getNodeTrimValue(document.getElementsByTagName(StringDecoder.decode(PayConfig.TAG_TRADE_ID)));
					 String trade_code = PayTools.getNodeTrimValue(document.getElementsByTagName(StringDecoder.decode(PayConfig.TAG_TRADE_CODE)));
					 String trade_status = PayTools.getNodeTrimValue(document.getElementsByTagName(StringDecoder.decode(PayConfig.TAG_TRADE_STATUS)));
					 String trade_money = PayTools.getNodeTrimValue(document.getElementsByTagName(StringDecoder.decode(PayConfig.TAG_TRADE_MONEY)));
					 String trade_fee = PayTools.getNodeTrimValue(document.getElementsByTagName(StringDecoder.decode(PayConfig.TAG_TRADE_FEE)));
					 
					 if ("1".equals(trade_code)) {
						 RechargeQueryTask task = new RechargeQueryTask(balanceConnect, context, 
								 callback, payUrl, pay_uuid, progressDialog);
						 // The progress dialog is not cancelled on this path because it is handed
						 // to RechargeQueryTask.
						 task.execute(); 
					 } else { 
						 if (progressDialog != null) {
							 progressDialog.cancel();
						 }
						 if (callback != null) {
							 // Result 11 is non-zero, so BalanceCallback skips its balance
							 // handling. The trade status goes in as the error text and merchantId
							 // as the order id, with pay type 5.
							 callback.onBalanceResult(context, 
								11, trade_status, "0", "0", merchantId, 5);
						 }
						 Toast.makeText(context, trade_status, Toast.LENGTH_LONG).show();
					 } 
				}
			} else {
				if (progressDialog != null) {
					 progressDialog.cancel();
				}
				Toast.makeText(context, "获取充值状态失败", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			// Parse or callback errors still close the dialog.
			if (progressDialog != null) {
				 progressDialog.cancel();
			}
			e.printStackTrace();
		}
	} 
}
