/*
 * Queries an order's status in the background and confirms it with PayConnect only when the server
 * gives no answer. The background step starts from PayConnect's cached parameter string, or builds
 * one, then appends the DES-encoded order number and pay type. It posts the string through
 * PayConnect.httpRequester to the query URL and keeps the reply in result. On the UI thread, a
 * non-empty reply is only logged; an empty one calls PayConnect.confirm, and only while the shared
 * confirmFlag is set.
 */
package com.fenrinor.pay;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

/**
 * 查询任务
 */
class PayQueryTask extends AsyncTask<Void, Void, Boolean> {

	final PayConnect connect; //原UI层
	Context context; //上下文
	String result = ""; //查询结果
	String orderNo = ""; //订单号
	int payType = 0; //支付方式

	
	public PayQueryTask(PayConnect connect, Context context, String orderNo, int payType) {
		this.connect = connect;
		this.context = context;
		this.orderNo = orderNo;
		this.payType = payType;
	}

	
	/**
	 * 查询
	 */
	protected Boolean queryInBackground(Void... params) {
		try {
			//参数列表
			String strParams = connect.encodedParams;
			if(PayTools.isNull(strParams)) {//参数为空，则进行编码
				strParams = connect.buildPayParams(context);
			}
			
			// Each field is a decoded parameter name followed by its value, DES-encoded with the
			// same key. The fields are appended to the base string, so the base must already end
			// in a form a further name can follow.
			strParams += StringDecoder.decode(PayConfig.ORDER_NO) + PayTools.getDesEncodeString(orderNo, StringDecoder.decode("5qNBMgKfurbO63QyiPnRyQ=="));
			strParams += StringDecoder.decode(PayConfig.PAY_TYPE) + PayTools.getDesEncodeString(payType + "", StringDecoder.decode("5qNBMgKfurbO63QyiPnRyQ=="));
			
			result = PayConnect.httpRequester.request(StringDecoder.getQueryUrl(), strParams);
			
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		// This is always false; the outcome travels in the result field, and an exception leaves
		// result as the empty string.
		return false;
	}

	
	/**
	 * 查询后结果
	 */
	protected void onQueryResult(Boolean result) {
		try {
			Log.e("tagg", this.result);
			// Only a reply that PayTools.isNull treats as empty goes on to the confirm step.
			if(!PayTools.isNull(this.result)) {
				return;
			}
			
			//查询没结果
			if(connect.confirmFlag) {
				connect.confirm(orderNo, payType);
				// Clearing the flag on the shared PayConnect stops later query tasks from
				// confirming the same way again.
				connect.confirmFlag = false; //只通知一次
			}
			
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		return queryInBackground(params);
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		onQueryResult(result);
	}
}
