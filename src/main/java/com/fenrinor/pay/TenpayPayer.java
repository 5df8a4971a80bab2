/*
 * Passes a prepared order to the Tenpay service app. startPay stores the order fields and rejects
 * a missing or short request string with a toast. It then either offers to install the service, or
 * sends the request and the extra notify data to the service's pay method. The payment result
 * comes back asynchronously through mHandler, a PayResultHandler bound to this instance, not as a
 * return value.
 */
package com.fenrinor.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.tenpay.android.service.TenpayServiceHelper;
import com.fenrinor.pay.core.PayCallback;

import java.util.HashMap;
import java.util.Map;

public class TenpayPayer {
	
	String subject;
	float amount;
	String callbackUrl;
	String frontUrl;
	String orderNo;
	
	String channel;
	String nonce;
	String timestamp;
	
	PayCallback callback;
	PayResultListener listener;

	Context context;

	String payerId;
	String payUuid;

	// 用来处理财付通支付服务返回的支付结果
	protected Handler mHandler = new PayResultHandler(this);

	TenpayPayer(Context context, PayCallback callback) {
		this.context = context;
		this.callback = callback;

		// 如果looper没有初始化，这里初始化一个。后台线程不初始化会报错
		if (Looper.myLooper() == null) {
			Looper.prepare();
		}
	}

	protected void startPay(String orderNo, String subject, float totalFee,
			String notifyUrl, String returnUrl, String app_request,
			String backNotifyUrl, String payerId, String payUuid, String channel, String nonce, String timestamp) {

		this.subject = subject;
		this.amount = totalFee;
		this.callbackUrl = notifyUrl;
		this.frontUrl = returnUrl;
		this.orderNo = orderNo;
		this.payerId = payerId;
		this.payUuid = payUuid;
		this.channel = channel;
		this.nonce = nonce;
		this.timestamp = timestamp;
		// A null request, or one under 32 characters, counts as incomplete: the toast is shown and
		// nothing reaches the service, but the fields above have already been overwritten.
		if (app_request == null || app_request.length() < 32) {
			Toast.makeText(context, "订单信息不完整，请重试！", Toast.LENGTH_SHORT).show();
			return;
		}

		TenpayServiceHelper helper = new TenpayServiceHelper(context);
		helper.setLogEnabled(true);

		// If the service check fails, the user is offered an install instead, with
		// CancelDismissListener handling that prompt. This method does not go on to pay after the
		// install.
		if (!helper.isTenpayServiceInstalled(9)) {
			helper.installTenpayService(new CancelDismissListener(this),
					StringDecoder.decode(PayConfig.TENPAY_INSTALL_PARAM));
		} else {
			Map<String, String> dataMap = new HashMap<String, String>();

			// The map has exactly two entries, both keyed by decoded config names: the server's
			// request string and the back-notify URL.
			dataMap.put(StringDecoder.decode(PayConfig.TENPAY_REQUEST_KEY), app_request);
			dataMap.put(StringDecoder.decode(PayConfig.TENPAY_EXTRA_KEY), backNotifyUrl);

			helper.pay(dataMap, mHandler, 100);

		}
	}
}
