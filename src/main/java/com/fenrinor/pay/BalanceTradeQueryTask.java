/*
 * Queries a balance trade in the background with balanceConnect's parameters, rebuilding them when
 * empty, and keeps the body in result. On the UI thread, handleBalanceResult parses the XML. When
 * the trade code is "1" and a listener is set, it calls onPayFinish with the trade id, code 0, the
 * status, the trade count, the money and the fee. Missing answers and parse failures are only
 * logged.
 */
package com.fenrinor.pay;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import org.w3c.dom.Document;

class BalanceTradeQueryTask extends AsyncTask<Void, Void, Boolean> {

	Context context;
	final BalanceConnect balanceConnect;
	String result = "";
	PayResultListener listener;
	
	public BalanceTradeQueryTask(BalanceConnect balanceConnect, 
			Context context, PayResultListener listener) {
		this.balanceConnect = balanceConnect;
		this.context = context;
		this.listener = listener;
	}
	
	@Override 
	protected Boolean doInBackground(Void... params) {
		try {
			// Holds the query parameters, not a full URL; getBalanceUrl supplies the page.
			String url = balanceConnect.encodedParams;
			
			if (PayTools.isNull(url)) {
				url = balanceConnect.buildQueryString(context);
			}
			result = BalanceConnect.networkHelper.request(StringDecoder.getBalanceUrl(), url); 
		} catch (Exception e) {
			e.printStackTrace();
		}
		// handleBalanceResult reads this.result, not this flag.
		return false; 
	} 
	
	@Override 
	protected void onPostExecute(Boolean result) {
		handleBalanceResult(result);
	}
	
	@Override 
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	protected void handleBalanceResult(Boolean result) {
		try {
			if (PayTools.isNull(this.result)) {
				Log.w(BalanceConnect.TAG, StringDecoder.decode(PayConfig.MSG_BALANCE_QUERY_FAILED));
				return ;
			}
			Document document = PayTools.buildDocument(this.result); 
			if (document != null && document.getElementsByTagName(StringDecoder.decode(PayConfig.TAG_TRADE_CODE)) != null) {
				 String pay_uuid = PayTools.getNodeTrimValue(document.getElementsByTagName(StringDecoder.decode(PayConfig.TAG_TRADE_ID)));
				 String trade_code = PayTools.getNodeTrimValue(document.getElementsByTagName(StringDecoder.decode(PayConfig.TAG_TRADE_CODE)));
				 String trade_status = PayTools.getNodeTrimValue(document.getElementsByTagName(StringDecoder.decode(PayConfig.TAG_TRADE_STATUS)));
				 String trade_fee = PayTools.getNodeTrimValue(document.getElementsByTagName(StringDecoder.decode(PayConfig.TAG_TRADE_FEE)));
				 String trade_num = PayTools.getNodeTrimValue(document.getElementsByTagName(StringDecoder.decode(PayConfig.TAG_TRADE_NUM)));
				 
				 // Any other trade code, or no listener, ends without a callback.
				 if ("1".equals(trade_code) && listener != null) {
					 int nTradeNum = 0;
					 float trade_money = 0;
					 
					 try {
						 // A non-numeric count leaves nTradeNum at 0, e.g. "" gives 0.
						 nTradeNum = Integer.parseInt(trade_num);
					 } catch (Exception e) {
						 e.printStackTrace();
					 }
					 
					 // Not guarded on its own: a bad money value jumps to the outer catch, which
					 // logs it and makes no callback.
					 trade_money = Float.parseFloat(PayTools.getNodeTrimValue(document.getElementsByTagName(StringDecoder.decode(PayConfig.TAG_TRADE_MONEY)))); 
					 
					 // The trade id takes the order-name slot and the fee takes the last slot.
					 listener.onPayFinish(context, pay_uuid, 0, 
							 trade_status, nTradeNum, trade_money, trade_fee);
				 }
			} 
		} catch (Exception e) {
			e.printStackTrace();
			Log.w(BalanceConnect.TAG, StringDecoder.decode(PayConfig.MSG_BALANCE_QUERY_FAILED));
		}
	}
	
}
