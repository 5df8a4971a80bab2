/*
 * Places a merchant order with the server and, if it succeeds, launches the Payeco payment plugin
 * with the payment data the server returns. onPreExecute posts PayecoProgressRunnable to
 * PayConnect.uiHandler to create the progress dialog. doInBackground sends the DES-encoded order
 * fields and keeps the reply in result. onPostExecute closes the dialog and parses the XML. On
 * success it decrypts the pay data, starts PayecoPluginLoadingActivity with it, and registers a
 * BankPayReceiver for the "com.wppay.bankpay.receiver" action, giving it the order details and the
 * listener.
 */
package com.fenrinor.pay;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;

import com.payeco.android.plugin.PayecoPluginLoadingActivity;

import java.net.URLDecoder;
import java.net.URLEncoder;

import org.w3c.dom.Document;

/**
 * 易联支付下单
 */
class PayecoPayTask extends AsyncTask<Void, Void, Boolean> {

	Context context; //上下文
	String result = ""; //下单结果
	String orderNo = ""; //订单号
	String subject = ""; //订单标题
    float amount = 0.0f; //订单金额
    String notifyUrl = ""; //服务器URL
    String returnUrl = ""; //页面URL
    String remark = ""; //备注
    String errorMessage = ""; //错误信息
    PayResultListener listener; //回调监听器
    
    ProgressDialog progressDialog; //后台运行对话框
    
    final PayConnect connect; //原UI对象

    public PayecoPayTask(PayConnect payConnect, Context context, String orderNo, String subject, float amount,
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
	 * 易联支付下单
	 */
	protected Boolean submitPayeco(Void... params) {

		try {
			
			//调用易联支付业务
			String strParams = connect.encodedParams;
			if(PayTools.isNull(strParams)) {//参数为空，则进行编码
				strParams = connect.buildPayParams(context);
			}
			// The fields sent here are the order number, subject, amount, remark and the two URLs;
			// no pay type, channel or device id is added.
			strParams += StringDecoder.decode(PayConfig.ORDER_NO) + PayTools.getDesEncodeString(orderNo, StringDecoder.decode("5qNBMgKfurbO63QyiPnRyQ=="));
			strParams += StringDecoder.decode(PayConfig.SUBJECT) + PayTools.getDesEncodeString(subject, StringDecoder.decode("5qNBMgKfurbO63QyiPnRyQ=="));
			// Float.toString formats the amount, so 0.1f is sent as "0.1" and 100f as "100.0".
			strParams += StringDecoder.decode(PayConfig.AMOUNT) + PayTools.getDesEncodeString(amount + "", StringDecoder.decode("5qNBMgKfurbO63QyiPnRyQ=="));
			strParams += StringDecoder.decode(PayConfig.REMARK) + PayTools.getDesEncodeString(remark, StringDecoder.decode("5qNBMgKfurbO63QyiPnRyQ=="));
			// The URLs are URL-encoded as UTF-8, and a null one throws into the catch, which
			// records errorMessage and leaves result empty.
			strParams += StringDecoder.decode(PayConfig.NOTIFY_URL) + URLEncoder.encode(notifyUrl, "UTF-8");
			strParams += StringDecoder.decode(PayConfig.RETURN_URL) + URLEncoder.encode(returnUrl, "UTF-8");
			
			result = PayConnect.httpRequester.request(StringDecoder.getPayecoUrl(), strParams);

		} catch(Exception ex) {
			ex.printStackTrace();
			errorMessage = ex.getMessage();
		}

		// This is always false; the reply is carried in the result field.
		return false;
	}
	
	/**
	 * 处理易联支付返回结果
	 */
	protected void handlePayecoResponse(Boolean result) {
		try {

			//订单提交后，处理返回结果
			if(progressDialog != null) {
				progressDialog.cancel();
			}

			//解析数据
			if(PayTools.isNull(this.result)) {
				//空串
				PayTools.showDialog(context, "提示", "连接支付服务器失败，请重试。", android.R.drawable.ic_dialog_info);
			} else {
				Document document = PayTools.buildDocument(this.result);
				// An unparseable reply, a missing tag, or an empty code or message all return
				// silently, with the dialog already closed and no listener call.
				if(document == null) {
					return;
				}
				if(document.getElementsByTagName(StringDecoder.decode(PayConfig.TAG_RESULT_CODE)) == null) {
					return;
				}

				String responseCode = PayTools.getNodeTrimValue(document.getElementsByTagName(StringDecoder.decode(PayConfig.TAG_RESULT_CODE))); //返回码
				String responseMsg = PayTools.getNodeTrimValue(document.getElementsByTagName(StringDecoder.decode(PayConfig.TAG_RESULT_MSG))); //返回码描述
				String payInfo = PayTools.getNodeTrimValue(document.getElementsByTagName(StringDecoder.decode(PayConfig.TAG_PAY_INFO))); 
				if(PayTools.isNull(responseCode) || PayTools.isNull(responseMsg)) {
					return;
				}
				// Success here is the literal "0000", not the decoded PayConfig.SUCCESS_CODE used
				// by the redirect flow.
				if("0000".equals(responseCode)) {
					//商家下单成功，再在易联下单
					String payString = PayTools.getNodeTrimValue(document.getElementsByTagName(StringDecoder.decode(PayConfig.TAG_PAY_DATA)));
					if(PayTools.isNull(payString)) {
						return;
					}
					
					// The pay data is DES-decrypted with the same key used to encode requests,
					// then URL-decoded as UTF-8 before it is rewritten.
					String decodeString = new DesCipher(StringDecoder.decode("5qNBMgKfurbO63QyiPnRyQ==")).decrypt(payString);
					payString = URLDecoder.decode(decodeString, "UTF-8");

					// replaceAll treats the decoded pattern as a regular expression and the
					// decoded key as a replacement string, where $ and \ have special meaning.
					payString = payString.replaceAll(StringDecoder.decode(PayConfig.PAY_DATA_PATTERN), StringDecoder.decode(PayConfig.PAY_DATA_KEY));
					Intent intent = new Intent(context, PayecoPluginLoadingActivity.class);
					intent.putExtra(StringDecoder.decode(PayConfig.PAY_DATA_KEY), payString);

					// The context must be able to start an activity without
					// FLAG_ACTIVITY_NEW_TASK, because this intent does not set that flag.
					context.startActivity(intent);

					IntentFilter intentFilter = new IntentFilter();
					intentFilter.addAction("com.wppay.bankpay.receiver");
					// The receiver receives the order number, listener, amount, payInfo,
					// returnUrl, subject and PayConnect.payChannelOrder, and it is registered only
					// after the plugin activity has been started.
					context.registerReceiver(new BankPayReceiver(connect, orderNo, listener, amount, payInfo, returnUrl, subject, PayConnect.payChannelOrder), intentFilter);
				} else {
					//商家订单提交失败
					if (listener != null) {
						// Integer.parseInt throws on a non-numeric code, which sends control to
						// the catch's retry dialog instead of the listener. Otherwise the listener
						// gets the numeric code, the message, type 1, amount 0 and payInfo.
						listener.onPayFinish(context, orderNo, Integer.parseInt(responseCode), responseMsg, 1, 0.0f, payInfo);
					}
				}
			}

		} catch(Exception ex) {
			// Any failure while decoding, launching or registering also closes the dialog and
			// shows a retry message without notifying the listener.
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
		connect.uiHandler.post(new PayecoProgressRunnable(this));
		// The runnable goes to PayConnect's shared uiHandler, so the dialog appears only when that
		// handler runs it.
		super.onPreExecute();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return submitPayeco(params);
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		handlePayecoResponse(result);
	}
}
