/*
 * Sends an order confirmation in the background and resends it once if no reply arrives. The query
 * comes from BalanceConnect's cached encodedParams, or is built when that is empty, and gets the
 * DES-encoded order number and pay type appended. The reply text is kept in the result field,
 * which handleConfirmResult reads on the UI thread.
 */
package com.fenrinor.pay;

import android.content.Context;
import android.os.AsyncTask;

class ConfirmPayTask extends AsyncTask<Void, Void, Boolean> {

	Context context;
	final BalanceConnect balanceConnect;
	String result = "";
	String orderNo = "";
	int payType = 0;
	
	public ConfirmPayTask(BalanceConnect balanceConnect, 
			Context context, String orderNo, int payType) {
		this.balanceConnect = balanceConnect;
		this.context = context;
		this.orderNo = orderNo;
		this.payType = payType;
	}
	
	@Override 
	protected Boolean doInBackground(Void... params) {
		try {
			String url = balanceConnect.encodedParams;
			
			if (PayTools.isNull(url)) {
				url = balanceConnect.buildQueryString(context);
			}
			
			url = url + StringDecoder.decode(PayConfig.PARAM_ORDER_ID) + 
					PayTools.getDesEncodeString(orderNo, StringDecoder.decode("5qPWWaClaqsN46VioUfYyA=="));
			url = url + StringDecoder.decode(PayConfig.PARAM_PAY_TYPE) + 
					PayTools.getDesEncodeString(payType + "", StringDecoder.decode("5qPWWaClaqsN46VioUfYyA=="));
			
			result = BalanceConnect.networkHelper.request(StringDecoder.getConfirmUrl(), url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The returned flag is not used for the decision; handleConfirmResult reads the result
		// field, which stays empty when the request throws.
		return false; 
	} 
	
	@Override 
	protected void onPostExecute(Boolean result) {
		handleConfirmResult(result);
	}
	
	protected void handleConfirmResult(Boolean result) {
		try {
			if (!PayTools.isNull(this.result)) {
				if ("0".equals(this.result)) {
					return ;
				}
			} else {
				// No reply: send the confirmation once more
				if (balanceConnect.isReady) {
					balanceConnect.confirm(orderNo, payType);
					// Clearing isReady after the resend stops a second empty reply from triggering
					// another resend until something sets the flag again.
					balanceConnect.isReady = false;
					return ;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
