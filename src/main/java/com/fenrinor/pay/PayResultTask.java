package com.fenrinor.pay;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import org.w3c.dom.Document;

/**
 * 余额钱包支付单提交成功后（PayRedirectTask），向支付服务器查询该单的支付结果并回调。
 * Asks the pay server, once, for the result of a wallet payment accepted by PayRedirectTask and reports
 * it: status "1" is paid (code 0), anything else is not (code 11, as PayRedirectTask reports a refusal).
 * Without a wallet name (PAY_NAME) there is nothing to ask: it shows the network-error toast.
 * The question goes to the pay-status page (StringDecoder.getPayStatusUrl, hidden) with the order number.
 */
class PayResultTask extends AsyncTask<Void, Void, Boolean> {

	final PayConnect connect;
	Context context;
	PayResultListener listener;
	String payUuid;
	String orderNo;
	String appId;
	String notifyUrl;
	String response = "";

	PayResultTask(PayConnect connect, Context context, PayResultListener listener, String payUuid, String orderNo, String appId, String notifyUrl) {
		this.connect = connect;
		this.context = context;
		this.listener = listener;
		this.payUuid = payUuid;
		this.orderNo = orderNo;
		this.appId = appId;
		this.notifyUrl = notifyUrl;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		if (PayTools.isNull(PayConnect.PAY_NAME)) {
			((Activity) context).runOnUiThread(new PayResultNetworkErrorToast(this));
			return false;
		}
		try {
			String strParams = connect.encodedParams;
			if (PayTools.isNull(strParams)) {
				strParams = connect.buildPayParams(context);
			}
			strParams += StringDecoder.decode(PayConfig.ORDER_NO) + PayTools.getDesEncodeString(orderNo, StringDecoder.decode("5qNBMgKfurbO63QyiPnRyQ=="));
			response = PayConnect.httpRequester.request(StringDecoder.getPayStatusUrl(), strParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	@Override
	protected void onPostExecute(Boolean asked) {
		if (!asked || listener == null) {
			return;
		}
		String status = null;
		String desc = "获取支付状态失败";
		Document document = PayTools.isNull(response) ? null : PayTools.buildDocument(response);
		if (document != null) {
			status = PayTools.getNodeTrimValue(document.getElementsByTagName(StringDecoder.decode(PayConfig.TAG_STATUS_CODE)));
			String statusDesc = PayTools.getNodeTrimValue(document.getElementsByTagName(StringDecoder.decode(PayConfig.TAG_STATUS_DESC)));
			if (!PayTools.isNull(statusDesc)) {
				desc = statusDesc;
			}
		}
		if ("1".equals(status)) {
			float amount = 0.0f;
			try {
				amount = Float.parseFloat(PayTools.getNodeTrimValue(document.getElementsByTagName(StringDecoder.decode(PayConfig.TAG_AMOUNT))));
			} catch (Exception e) {
				e.printStackTrace();
			}
			listener.onPayFinish(context, orderNo, 0, desc, 5, amount, notifyUrl);
		} else {
			listener.onPayFinish(context, orderNo, 11, desc, 5, 0.0f, notifyUrl);
		}
	}
}
