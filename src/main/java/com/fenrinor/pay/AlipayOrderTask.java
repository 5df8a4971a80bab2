/*
 * Submits one order in the background and acts on the server's XML answer on the UI thread.
 * onPreExecute posts a progress runnable to connect.uiHandler. submitOrder then builds the query
 * from connect's device and app parameters, builds them when the cache is empty, and adds each
 * order field DES-encrypted. The response body goes into the result field, which
 * handleOrderResponse later reads. handleOrderResponse stores the decrypted server values in
 * PayConnect's static fields. It then starts a PayRequest, shows the server's message, or reports
 * a busy server.
 */
package com.fenrinor.pay;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.net.URLEncoder;

import org.w3c.dom.Document;

/**
 * 下单
 */
class AlipayOrderTask extends AsyncTask<Void, Void, Boolean> {
	
	Context context; //上下文
	/**
	 * Written on the background thread and read after onPostExecute; an exception in submitOrder
	 * leaves it empty, and a missing answer from HttpRequester makes it null.
	 */
	String result = ""; //下单结果
	String orderNo = ""; //订单号
	String subject = ""; //订单标题
    float amount = 0.0f; //订单金额
    String notifyUrl = ""; //服务器URL
    String returnUrl = ""; //页面URL
    String remark = ""; //备注
    /**
     * Not a constructor argument; submitOrder generates a fresh one on each run and later hands it
     * to PayRequest.
     */
    String outTradeNo = ""; //外部订单号
    PayResultListener listener; //回调监听器
    
    ProgressDialog progressDialog; //后台运行对话框
    
    final PayConnect connect; //原UI对象

	
	public AlipayOrderTask(PayConnect payConnect, Context context, String orderNo, String subject, float amount,
                         String notifyUrl, String returnUrl, String remark, PayResultListener listener) {
		this.connect = payConnect;
		this.context = context;
		this.orderNo = orderNo;
		this.subject = subject;
		this.amount = amount;
		this.notifyUrl = notifyUrl;
		this.returnUrl = returnUrl;
		this.remark = remark;
		this.listener = listener;
	}
	
	/**
	 * 连接支付服务器，下单
	 */
	protected Boolean submitOrder(Void... params) {
		try {
			//调用接口返回xml格式数据
			//参数列表
			String strParams = connect.encodedParams;
			// Reuses connect's cached parameter string and builds it only when empty.
			if(PayTools.isNull(strParams)) {//参数为空，则进行编码
				strParams = connect.buildPayParams(context);
			}
			
			
			outTradeNo = PayTools.getOutTradeNo();
			// Each order field is appended as a decoded parameter name followed by its value
			// DES-encrypted under the same key string.
			strParams += StringDecoder.decode(PayConfig.OUT_TRADE_NO) + PayTools.getDesEncodeString(outTradeNo, StringDecoder.decode("5qPWWaClaqsN46VioUfYyA=="));
			strParams += StringDecoder.decode(PayConfig.MERCHANT_ORDER_NO) + PayTools.getDesEncodeString(orderNo, StringDecoder.decode("5qPWWaClaqsN46VioUfYyA=="));
			strParams += StringDecoder.decode(PayConfig.SUBJECT) + PayTools.getDesEncodeString(subject, StringDecoder.decode("5qPWWaClaqsN46VioUfYyA=="));
			// The float is turned to text first, e.g. 12.5f gives "12.5" and 1f gives "1.0".
			strParams += StringDecoder.decode(PayConfig.ORDER_AMOUNT) + PayTools.getDesEncodeString(amount + "", StringDecoder.decode("5qPWWaClaqsN46VioUfYyA=="));
			strParams += StringDecoder.decode(PayConfig.REMARK) + PayTools.getDesEncodeString(remark, StringDecoder.decode("5qPWWaClaqsN46VioUfYyA=="));
			// The two URLs are only URL-encoded as UTF-8, not encrypted.
			strParams += StringDecoder.decode(PayConfig.NOTIFY_URL) + URLEncoder.encode(notifyUrl, "UTF-8");
			strParams += StringDecoder.decode(PayConfig.RETURN_URL) + URLEncoder.encode(returnUrl, "UTF-8");

			result = PayConnect.httpRequester.request(StringDecoder.getOrderUrl(), strParams);
			
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		// handleOrderResponse reads this.result rather than the returned flag.
		return false;
	}
	
	
	/**
	 * 下单后结果
	 */
	protected void handleOrderResponse(Boolean result) {
		try {
			//订单提交后，处理返回结果
			if(progressDialog != null) {
				// Dismissed before any follow-up dialog or payment screen appears.
				progressDialog.cancel();
			}
			
			//解析数据
			if(PayTools.isNull(this.result)) {
				//空串
				PayTools.showDialog(context, "提示", "连接支付服务器失败，请重试。", android.R.drawable.ic_dialog_info);
			} else {
				// A null document falls through to the busy-server dialog below.
				Document document = PayTools.buildDocument(this.result);

				if(document != null) {
					if(document.getElementsByTagName(StringDecoder.decode(PayConfig.TAG_RESPONSE_CODE)) == null) {
						return;
					}
					String responseCode = PayTools.getNodeTrimValue(document.getElementsByTagName(StringDecoder.decode(PayConfig.TAG_RESPONSE_CODE)));
					String responseMsg = PayTools.getNodeTrimValue(document.getElementsByTagName(StringDecoder.decode(PayConfig.TAG_RESPONSE_MSG)));
					String tokenKey = PayTools.getNodeTrimValue(document.getElementsByTagName(StringDecoder.decode(PayConfig.TAG_TOKEN_KEY)));
					String md5Key = PayTools.getNodeTrimValue(document.getElementsByTagName(StringDecoder.decode(PayConfig.TAG_MD5_KEY)));
					String payChannel = PayTools.getNodeTrimValue(document.getElementsByTagName(StringDecoder.decode(PayConfig.TAG_PAY_CHANNEL)));
					String wapPayMode = PayTools.getNodeTrimValue(document.getElementsByTagName(StringDecoder.decode(PayConfig.TAG_WAP_PAY_MODE)));
					String publicKey = PayTools.getNodeTrimValue(document.getElementsByTagName(StringDecoder.decode(PayConfig.TAG_PUBLIC_KEY)));
					
					if(!PayTools.isNull(responseCode)) {
						// Each non-empty tag is decrypted with the same key and stored statically
						// on PayConnect, where later requests read it.
						PayConnect.tokenOne = PayTools.getDesDecodeString(responseCode, StringDecoder.decode("5qPWWaClaqsN46VioUfYyA=="));
					}
					if(!PayTools.isNull(md5Key)) {
						PayConnect.tokenTwo = PayTools.getDesDecodeString(md5Key, StringDecoder.decode("5qPWWaClaqsN46VioUfYyA=="));
					}
					if(!PayTools.isNull(tokenKey)) {
						PayConnect.privateKey = PayTools.getDesDecodeString(tokenKey, StringDecoder.decode("5qPWWaClaqsN46VioUfYyA=="));
					}
					if(!PayTools.isNull(responseMsg)) {
						PayConnect.cachedValue4 = PayTools.getDesDecodeString(responseMsg, StringDecoder.decode("5qPWWaClaqsN46VioUfYyA=="));
					}
					if(!PayTools.isNull(payChannel)) {
						PayConnect.merchantKey = PayTools.getDesDecodeString(payChannel, StringDecoder.decode("5qPWWaClaqsN46VioUfYyA=="));
					}
					
					// The flag must be exactly "true"; the payment then uses this run's outTradeNo
					// with the channel order and device ids from PayConnect.
					if(!PayTools.isNull(wapPayMode) && "true".equals(wapPayMode)) {
						//启动支付请求
						new PayRequest(context, listener).startPay(subject , orderNo, outTradeNo, amount,  notifyUrl, returnUrl, PayConnect.payChannelOrder, connect.deviceId, connect.appPid, PayConnect.appIdInput);

					} else if(!PayTools.isNull(publicKey)) {
						// The publicKey tag's text is shown raw, without decryption.
						Toast.makeText(context, publicKey, Toast.LENGTH_LONG).show();
					} else {
						PayTools.showDialog(context, "提示", "支付服务器繁忙，请稍后再试！", android.R.drawable.ic_dialog_info);
					}
				} else {
					PayTools.showDialog(context, "提示", "支付服务器繁忙，请稍后再试！", android.R.drawable.ic_dialog_info);
				}
			}
		} catch(Exception ex) {
			// Any parse or decrypt failure cancels the dialog again and reports a connection
			// failure.
			ex.printStackTrace();
			if(progressDialog != null) {
				progressDialog.cancel();
			}
			PayTools.showDialog(context, "提示", "连接支付服务器失败，请重试！", android.R.drawable.ic_dialog_info);
		}
	}
	
	
	/**
	 * 下单前操作
	 */
	@Override
	protected void onPreExecute() {
		//处理显示对话框，需要使用显示UI方式
		connect.uiHandler.post(new OrderProgressRunnable(this));
		// The dialog is created through the handler so it runs on that handler's thread.
		super.onPreExecute();
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		return submitOrder(params);
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		handleOrderResponse(result);
	}

}
