/*
 * Submits an order in two background requests and, on success, starts the payment. The first
 * request, to the order URL, carries a fresh out-trade number and the trade details. The second,
 * to the pay-record URL, carries the pay name, price, device id and fixed type and mode values.
 * handleSubmitResult cancels the progress dialog, takes pay_uuid from the second reply and stores
 * decrypted keys from the first in BalanceConnect's static fields. It calls PayRequest.startPay
 * when the first reply reports success. context must be an Activity, because errors are posted
 * through runOnUiThread.
 */
package com.fenrinor.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.fenrinor.pay.core.PayCallback;

import java.net.URLEncoder;

import org.w3c.dom.Document;

class SubmitOrderTask extends AsyncTask<Void, Void, Boolean> {

	Context context;
	final BalanceConnect balanceConnect;
	ProgressDialog progressDialog;
	String orderResponse = "";
	String confirmResponse = "";
	String tradeNo = "";
	String payType = "";
	float amount = 0F;
	String subject = "";
	String body = "";
	String extra = "";
	/**
	 * Filled from the pay-record reply in handleSubmitResult and passed on to startPay.
	 */
	String payUuid = "";
	String outTradeNo = "";
	PayCallback callback;
	
	public SubmitOrderTask(BalanceConnect balanceConnect, 
			Context context, String tradeNo, String payType, float amount, 
			String subject, String body, String extra, PayCallback callback) {
		this.balanceConnect = balanceConnect;
		this.context = context;
		this.tradeNo = tradeNo;
		this.payType = payType;
		this.amount = amount;
		this.subject = subject;
		this.body = body;
		this.extra = extra;
		this.callback = callback;
	}
	
	@Override 
	protected Boolean doInBackground(Void... params) {
		try {
			String url = balanceConnect.encodedParams;
			
			if (PayTools.isNull(url)) {
				url = balanceConnect.buildQueryString(context);
			}
			
			// Kept in a field so that startPay later receives the same number that was sent to the
			// order URL.
			outTradeNo = PayTools.getOutTradeNo();
			
		    url = url + StringDecoder.decode(PayConfig.PARAM_OUT_TRADE_NO) + 
		    		PayTools.getDesEncodeString(outTradeNo, StringDecoder.decode("5qSXYtZahpaC19YvgSeMvM=="));
		    url = url + StringDecoder.decode(PayConfig.PARAM_TRADE_NO) + 
		    		PayTools.getDesEncodeString(tradeNo, StringDecoder.decode("5qSXYtZahpaC19YvgSeMvM=="));
		    url = url + StringDecoder.decode(PayConfig.PARAM_PAY_METHOD) + 
		    		PayTools.getDesEncodeString(payType, StringDecoder.decode("5qSXYtZahpaC19YvgSeMvM=="));
		    // The float becomes text by concatenation, so an amount of 6 is sent as "6.0" before
		    // DES encoding.
		    url = url + StringDecoder.decode(PayConfig.PARAM_AMOUNT) + 
		    		PayTools.getDesEncodeString(amount + "", StringDecoder.decode("5qSXYtZahpaC19YvgSeMvM=="));
		    url = url + StringDecoder.decode(PayConfig.PARAM_EXTRA) + 
		    		PayTools.getDesEncodeString(extra, StringDecoder.decode("5qSXYtZahpaC19YvgSeMvM=="));
		    // Subject and body are URL-encoded in UTF-8 instead of being DES-encoded.
		    url = url + StringDecoder.decode(PayConfig.PARAM_SUBJECT) + 
		    		URLEncoder.encode(subject, "UTF-8");
		    url = url + StringDecoder.decode(PayConfig.PARAM_BODY) + 
		    		URLEncoder.encode(body, "UTF-8");
		    
		    orderResponse = BalanceConnect.networkHelper.request(StringDecoder.getOrderUrl(), url);
		    
		    // The base query is fetched again so the pay-record request does not carry the order
		    // request's parameters.
		    url = balanceConnect.encodedParams;
			if (PayTools.isNull(url)) {
				url = balanceConnect.buildQueryString(context);
			}

			// Without PayConnect.PAY_NAME the second request is skipped and the network-error
			// toast is shown. Returning false makes handleSubmitResult only close the dialog.
			if (PayTools.isNull(PayConnect.PAY_NAME)) {
				((Activity)context).runOnUiThread(new NetworkErrorRunnable(this));
				
				return false;
			}
			
			url = url + StringDecoder.decode(PayConfig.PARAM_PAY_NAME) + 
					PayTools.getDesEncodeString(PayConnect.PAY_NAME, StringDecoder.decode("5qSXYtZahpaC19YvgSeMvM=="));
			url = url + StringDecoder.decode(PayConfig.PARAM_PAY_METHOD) + 
					PayTools.getDesEncodeString(payType, StringDecoder.decode("5qSXYtZahpaC19YvgSeMvM=="));
			url = url + StringDecoder.decode(PayConfig.PARAM_PRICE) + 
					PayTools.getDesEncodeString(amount + "", StringDecoder.decode("5qSXYtZahpaC19YvgSeMvM=="));
			url = url + StringDecoder.decode(PayConfig.PARAM_PAY_TYPE) + 
					PayTools.getDesEncodeString("2", StringDecoder.decode("5qSXYtZahpaC19YvgSeMvM=="));
			url = url + StringDecoder.decode(PayConfig.PARAM_MODE) + 
					PayTools.getDesEncodeString("1", StringDecoder.decode("5qSXYtZahpaC19YvgSeMvM=="));
			url = url + StringDecoder.decode(PayConfig.PARAM_APP_KEY) + 
					PayTools.getDesEncodeString("YOUR_APP_SECRET", StringDecoder.decode("5qSXYtZahpaC19YvgSeMvM=="));
			url = url + StringDecoder.decode(PayConfig.PARAM_ORDER_ID) + 
					PayTools.getDesEncodeString(tradeNo, StringDecoder.decode("5qSXYtZahpaC19YvgSeMvM=="));
			url = url + StringDecoder.decode(PayConfig.PARAM_DEVICE_ID) + 
					PayTools.getDesEncodeString(balanceConnect.deviceIdCopy, StringDecoder.decode("5qSXYtZahpaC19YvgSeMvM=="));
			url = url + StringDecoder.decode(PayConfig.PARAM_SUBJECT) + 
					URLEncoder.encode(subject, "UTF-8");
			url = url + StringDecoder.decode(PayConfig.PARAM_BODY) + 
					URLEncoder.encode(body, "UTF-8");
			
			confirmResponse = BalanceConnect.networkHelper.request(StringDecoder.getPayRecordUrl(), url);
			// True only means both requests ran without throwing; handleSubmitResult checks for
			// empty replies itself.
			return true; 
		} catch (Exception e) {
			// A failure in either request shows the network-error toast and ends with false.
			e.printStackTrace();
			((Activity)context).runOnUiThread(new NetworkErrorRunnable(this));
		}
		return false; 
	} 
	
	@Override 
	protected void onPostExecute(Boolean result) {
		handleSubmitResult(result); 
	}
	
	@Override 
	protected void onPreExecute() {
		// The progress runnable is posted to BalanceConnect's main handler before the background
		// work starts.
		balanceConnect.mainHandler.post(new SubmitOrderProgressRunnable(this));
		
		super.onPreExecute();
	}
	  
	protected void handleSubmitResult(Boolean result) {
		try {
			if (progressDialog != null) {
				progressDialog.cancel();
			}
			
			// On false the network-error toast was already shown from doInBackground, so nothing
			// more is reported.
			if (!result) {
				return ;
			}
			
			// Both replies are needed before parsing; either one empty counts as a failed
			// connection.
			if (PayTools.isNull(orderResponse) || 
				PayTools.isNull(confirmResponse)) {
				
				PayTools.showDialog(context, "提示", "连接充值服务器失败，请重试。", 
						android.R.drawable.ic_dialog_info);
				
				return ;
			}
			
			Document document = PayTools.buildDocument(confirmResponse);
			 
			// pay_uuid comes from the pay-record reply and stays empty if that reply does not
			// parse.
			if (document != null && document.getElementsByTagName(StringDecoder.decode(PayConfig.TAG_PAY_RECORD)) != null) { 
				payUuid = PayTools.getNodeTrimValue(document.getElementsByTagName("pay_uuid"));
			}
			
			document = PayTools.buildDocument(orderResponse);
			
			if (document != null && document.getElementsByTagName(StringDecoder.decode(PayConfig.TAG_TRADE_KEY)) != null) { 
				 String tradeKey = PayTools.getNodeTrimValue(document.getElementsByTagName(StringDecoder.decode(PayConfig.TAG_TRADE_KEY)));
				 String key3 = PayTools.getNodeTrimValue(document.getElementsByTagName(StringDecoder.decode(PayConfig.TAG_KEY_THREE)));
				 String masterKey = PayTools.getNodeTrimValue(document.getElementsByTagName(StringDecoder.decode(PayConfig.TAG_MASTER_KEY)));
				 String payChannels = PayTools.getNodeTrimValue(document.getElementsByTagName(StringDecoder.decode(PayConfig.TAG_PAY_CHANNELS)));
				 String payTypes = PayTools.getNodeTrimValue(document.getElementsByTagName(StringDecoder.decode(PayConfig.TAG_PAY_TYPES)));
				 String isSuccess = PayTools.getNodeTrimValue(document.getElementsByTagName(StringDecoder.decode(PayConfig.TAG_IS_SUCCESS)));
				 String errMessage = PayTools.getNodeTrimValue(document.getElementsByTagName(StringDecoder.decode(PayConfig.TAG_ERROR_MESSAGE)));
				 
				 // Each key is DES-decoded into a static BalanceConnect field only when it is
				 // present, so a missing tag keeps the value left from an earlier order.
				 if (!PayTools.isNull(tradeKey)) {
					 BalanceConnect.tokenOne = PayTools.getDesDecodeString(tradeKey, StringDecoder.decode("5qSXYtZahpaC19YvgSeMvM=="));
				 }
				 if (!PayTools.isNull(payChannels)) {
					 BalanceConnect.tokenTwo = PayTools.getDesDecodeString(payChannels, StringDecoder.decode("5qSXYtZahpaC19YvgSeMvM=="));
				 }
				 if (!PayTools.isNull(masterKey)) {
					 BalanceConnect.privateKey = PayTools.getDesDecodeString(masterKey, StringDecoder.decode("5qSXYtZahpaC19YvgSeMvM=="));
				 }
				 if (!PayTools.isNull(key3)) {
					 BalanceConnect.tokenFour = PayTools.getDesDecodeString(key3, StringDecoder.decode("5qSXYtZahpaC19YvgSeMvM=="));
				 }
				 if (!PayTools.isNull(payTypes)) {
					 BalanceConnect.merchantKey = PayTools.getDesDecodeString(payTypes, StringDecoder.decode("5qSXYtZahpaC19YvgSeMvM=="));
				 }
				 
				 // Only the exact text "true" starts payment. PayRequest gets the static
				 // BalanceConnect.payChannels and the pay_uuid found above.
				 if (!PayTools.isNull(isSuccess) && "true".equals(isSuccess)) {
					 new PayRequest(context, callback).startPay(payType, tradeNo, 
							 outTradeNo, amount, subject, body, BalanceConnect.payChannels, 
							 balanceConnect.deviceId, balanceConnect.appPid, 
							 "YOUR_APP_SECRET", payUuid);
				 } else { 
					 // A server error message is shown as a toast unchanged; without one, a
					 // generic busy dialog appears.
					 if (!PayTools.isNull(errMessage)) {
						 Toast.makeText(context, errMessage, Toast.LENGTH_LONG).show();
					 } else {
						PayTools.showDialog(context, "提示", "充值服务器繁忙，请稍后再试！", 
								android.R.drawable.ic_dialog_info);
					 }
				 } 
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Errors while parsing or starting payment close the dialog again and show the
			// connection-failure dialog.
			if (progressDialog != null) {
				progressDialog.cancel();
			}
			PayTools.showDialog(context, "提示", "连接充值服务器失败，请重试！", 
					android.R.drawable.ic_dialog_info);
		}
	}
	
}
