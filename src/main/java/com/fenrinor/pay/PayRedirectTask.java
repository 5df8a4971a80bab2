/*
 * Submits a redirect-style payment order, then passes a successful submission to PayResultTask.
 * onPreExecute posts RedirectProgressRunnable through a new Handler, which fills progressDialog on
 * the UI thread. doInBackground builds the parameter string and stores the server reply in result.
 * onPostExecute closes the dialog and parses the reply as XML. It then either starts PayResultTask
 * with the returned pay_uuid or reports the failure through the listener or a dialog. The response
 * handler cancels the dialog only if the runnable has already set it.
 */
package com.fenrinor.pay;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import java.net.URLEncoder;

import org.w3c.dom.Document;

/**
 * 页面跳转任务
 */
class PayRedirectTask extends AsyncTask<Void, Void, Boolean> {

	final PayConnect connect; //原UI对象
	Context context; //上下文
	PayResultListener callback; //回调监听器
	String result = ""; //提交结果
	String errorMessage = ""; //错误信息
	String orderNo = ""; //订单号
	String subject = ""; //订单标题
	float amount = 0.0f; //金额
    String notifyUrl = ""; //服务器URL
    String returnUrl = ""; //页面URL
    String remark = ""; //备注
    
    ProgressDialog progressDialog; //后台运行对话框

	public PayRedirectTask(PayConnect payConnect, Context context, String orderNo, String subject, float amount,
                           String notifyUrl, String returnUrl, String remark, PayResultListener listener) {
		this.connect = payConnect;
		this.context = context;
		this.orderNo = orderNo;
		this.subject = subject;
		this.amount = amount;
		this.notifyUrl = notifyUrl;
		this.returnUrl = returnUrl;
		this.remark = remark;
		this.callback = listener;
	}
	
	/**
	 * 提交页面跳转信息
	 */
	protected Boolean submitRedirect(Void... params) {
		try {
			String strParams = connect.encodedParams;
			
			if(PayTools.isNull(strParams)) {
				strParams = connect.buildPayParams(context);
			}
			strParams += StringDecoder.decode(PayConfig.PAY_NAME_PARAM) + PayTools.getDesEncodeString(PayConnect.PAY_NAME, StringDecoder.decode("5qNBMgKfurbO63QyiPnRyQ=="));
			strParams += StringDecoder.decode(PayConfig.SUBJECT) + PayTools.getDesEncodeString(subject, StringDecoder.decode("5qNBMgKfurbO63QyiPnRyQ=="));
			// amount + "" uses Float.toString, so 9.9f is sent as "9.9" and 10f as "10.0"; the
			// same text goes out again under TOTAL_AMOUNT.
			strParams += StringDecoder.decode(PayConfig.AMOUNT) + PayTools.getDesEncodeString(amount + "", StringDecoder.decode("5qNBMgKfurbO63QyiPnRyQ=="));
			// Pay type and channel type are fixed here as "5" and "3" and are not taken from the
			// caller.
			strParams += StringDecoder.decode(PayConfig.PAY_TYPE) + PayTools.getDesEncodeString("5", StringDecoder.decode("5qNBMgKfurbO63QyiPnRyQ=="));
			strParams += StringDecoder.decode(PayConfig.CHANNEL_TYPE) + PayTools.getDesEncodeString("3", StringDecoder.decode("5qNBMgKfurbO63QyiPnRyQ=="));
			strParams += StringDecoder.decode(PayConfig.ORDER_NO) + PayTools.getDesEncodeString(orderNo, StringDecoder.decode("5qNBMgKfurbO63QyiPnRyQ==")); //订单号
			strParams += StringDecoder.decode(PayConfig.DEVICE_ID) + PayTools.getDesEncodeString(connect.deviceId, StringDecoder.decode("5qNBMgKfurbO63QyiPnRyQ=="));
			strParams += StringDecoder.decode(PayConfig.DESCRIPTION) + PayTools.getDesEncodeString(remark, StringDecoder.decode("5qNBMgKfurbO63QyiPnRyQ==")); //备注信息
			strParams += StringDecoder.decode(PayConfig.TOTAL_AMOUNT) + PayTools.getDesEncodeString(amount + "", StringDecoder.decode("5qNBMgKfurbO63QyiPnRyQ==")); //订单金额
			// The two URLs are URL-encoded as UTF-8 rather than DES-encoded. A null URL makes
			// URLEncoder throw, and the catch below then records the message.
			strParams += StringDecoder.decode(PayConfig.NOTIFY_URL) + URLEncoder.encode(notifyUrl, "UTF-8"); //服务器地址
			strParams += StringDecoder.decode(PayConfig.RETURN_URL) + URLEncoder.encode(returnUrl, "UTF-8"); //跳转返回地址
			
			result = PayConnect.httpRequester.request(StringDecoder.getRedirectUrl(), strParams);

		} catch(Exception ex) {
			ex.printStackTrace();
			// errorMessage is recorded, but result stays empty, so the post-execute step shows the
			// connection-failure dialog.
			errorMessage = ex.getMessage();
		}

		// This is always false; handleRedirectResponse reads the result field, not this value.
		return false;
	}
	
	/**
	 * 处理服务器数据
	 */
	protected void handleRedirectResponse(Boolean result) {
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
	
				// A reply that does not parse into a document ends handling with a short toast and
				// no listener call.
				if(document == null || (document.getElementsByTagName(StringDecoder.decode(PayConfig.TAG_RESULT_CODE)) == null && document.getElementsByTagName(StringDecoder.decode(PayConfig.TAG_ERROR_CODE)) == null)) {
					Toast.makeText(context, "document is null", Toast.LENGTH_SHORT).show();
					return;
				}
				
				// The code comes from the result-code tag and falls back to the error-code tag,
				// and a fallback code is also shown as a toast. The message is looked up in the
				// same result-then-error order.
				String responseCode = PayTools.getNodeTrimValue(document.getElementsByTagName(StringDecoder.decode(PayConfig.TAG_RESULT_CODE)));
				if(PayTools.isNull(responseCode)) {
					responseCode = PayTools.getNodeTrimValue(document.getElementsByTagName(StringDecoder.decode(PayConfig.TAG_ERROR_CODE)));
					Toast.makeText(context, responseCode, Toast.LENGTH_SHORT).show();					
				} 
				String responseMsg = PayTools.getNodeTrimValue(document.getElementsByTagName(StringDecoder.decode(PayConfig.TAG_RESULT_MSG)));
				if (PayTools.isNull(responseMsg)) {
					responseMsg = PayTools.getNodeTrimValue(document.getElementsByTagName(StringDecoder.decode(PayConfig.TAG_ERROR_MSG)));
				}
				
				// pay_uuid is passed to PayResultTask as its pay info when the submission
				// succeeds.
				String payInfo = PayTools.getNodeTrimValue(document.getElementsByTagName("pay_uuid"));
				if(PayTools.isNull(payInfo)) {
					payInfo = PayTools.getNodeTrimValue(document.getElementsByTagName("pay_uuid"));
				}

				// Both the code and the message must be non-empty. If either is missing, a generic
				// request-failure dialog is shown and the listener is not called.
				if(!PayTools.isNull(responseCode) && !PayTools.isNull(responseMsg)) {
					// Only the decoded success code starts the status task. Any other code reaches
					// the listener with status 11, type 5, amount 0 and notifyUrl as the last
					// argument.
					if(StringDecoder.decode(PayConfig.SUCCESS_CODE).equals(responseCode)) {
						//订单提交成功
						PayResultTask payStatusTask = new PayResultTask(connect, context, callback, payInfo, orderNo, PayConnect.appIdInput, notifyUrl);
						// On success this task never calls the listener itself. PayResultTask
						// receives the listener along with orderNo, PayConnect.appIdInput and
						// notifyUrl.
						payStatusTask.execute(new Void[0]);

					} else {
                        if (callback != null) {
                        	callback.onPayFinish(context, orderNo, 11, responseMsg, 5, 0.0f, notifyUrl);
                        } else {
                        	PayTools.showDialog(context, "提示", "无法回调，请重试。", android.R.drawable.ic_dialog_info);
                        }
					}
				} else {
					PayTools.showDialog(context, "提示", "请求支付服务器失败，请重试。", android.R.drawable.ic_dialog_info);
				}
			}
		} catch(Exception ex) {
			ex.printStackTrace();
			// An exception while parsing or calling back also closes the dialog and shows a retry
			// message, and the listener is not notified.
			if(progressDialog != null) {
				progressDialog.cancel();
			}
			PayTools.showDialog(context, "提示", "连接支付服务器失败，请重试！", android.R.drawable.ic_dialog_info);
		}
	}
	
	
	/**
	 * 页面跳转前操作
	 */
	@Override
	protected void onPreExecute() {
		//更新显示UI对象，需要使用Hander方式
		new Handler().post(new RedirectProgressRunnable(this));
		// The dialog is shown by a posted runnable, so it appears only after onPreExecute returns.
		// This can be after doInBackground has begun.
		super.onPreExecute();
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		return submitRedirect(params);
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		// The Boolean argument is unused; the handler works from the result field.
		handleRedirectResponse(result);
	}

}
