/*
 * Runs a Tenpay recharge as two network requests off the UI thread, then starts the Tenpay payment
 * on the UI thread. onPreExecute posts a progress dialog through the connection's main handler.
 * doInBackground builds two query strings of DES-encoded fields and stores the order reply in
 * response and the pay-record reply in payResponse. onPostExecute cancels the dialog, takes the
 * pay uuid from the record reply and the status code and Tenpay data from the order reply, and on
 * code "0000" passes them to a new TenpayPayer. Every other outcome ends in a toast or an info
 * dialog.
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

/**
 * The raw AsyncTask type makes params and the result plain Objects, so doInBackground and
 * onPostExecute cast them to Void[] and Boolean.
 */
class TenpayRechargeTask extends
  AsyncTask {
	final BalanceConnect connect;
	/**
	 * Both reply fields are written on the background thread and read only in handleResult after
	 * the task finishes.
	 */
	String response = "";
	String payResponse = "";
	String orderSubject = "";
	String subject = "";
	float amount = 0.0F;
	String callbackUrl = "";
	String frontUrl = "";
	String payerId = "";
	String payUuid = "";
	Context context;
	PayCallback callback;
  ProgressDialog progressDialog;

  public TenpayRechargeTask(BalanceConnect connect, Context context, String orderSubject, String subject, float amount, String callbackUrl, 
    String frontUrl, String payerId, PayCallback callback){
    this.connect = connect;
    this.context = context;
    this.orderSubject = orderSubject;
    this.subject = subject;
    this.amount = amount;
    this.callbackUrl = callbackUrl;
    this.frontUrl = frontUrl;
    this.payerId = payerId;
    this.callback = callback;
  }

  /**
   * Returns true only when both requests finish without an exception and PAY_NAME is set. When it
   * returns false, a network-error toast has already been posted to the UI thread, which requires
   * context to be an Activity.
   */
  protected Boolean requestPayment(Void[] params) {  
	boolean result = false;
    try {
      // The connection's cached encoded params are reused when present, otherwise the base query
      // is built from context. Each appended field is a decoded name plus a value DES-encoded with
      // the same key, except the two URLs, which are URL-encoded as UTF-8.
      String orderParams = connect.encodedParams;
      if (PayTools.isNull(orderParams)) {
        orderParams = connect.buildQueryString(context);
      }
      orderParams = orderParams + StringDecoder.decode(PayConfig.PARAM_ORDER) + PayTools.getDesEncodeString(orderSubject, StringDecoder.decode("5qNBMgKfurbO63QyiPnRyQ=="));
      orderParams = orderParams + StringDecoder.decode(PayConfig.PARAM_SUBJECT) + PayTools.getDesEncodeString(subject, StringDecoder.decode("5qNBMgKfurbO63QyiPnRyQ=="));
      // The amount is turned into text by appending a float, so 10 becomes "10.0" and 0.5f becomes
      // "0.5".
      orderParams = orderParams + StringDecoder.decode(PayConfig.PARAM_AMOUNT) + PayTools.getDesEncodeString(new StringBuilder().append(amount).append("").toString(), StringDecoder.decode("5qNBMgKfurbO63QyiPnRyQ=="));
      orderParams = orderParams + StringDecoder.decode(PayConfig.PARAM_PAYER_ID) + PayTools.getDesEncodeString(payerId, StringDecoder.decode("5qNBMgKfurbO63QyiPnRyQ=="));
      orderParams = orderParams + StringDecoder.decode(PayConfig.PARAM_CALLBACK_URL) + URLEncoder.encode(callbackUrl, "UTF-8");
      orderParams = orderParams + StringDecoder.decode(PayConfig.PARAM_FRONT_URL) + URLEncoder.encode(frontUrl, "UTF-8");
      response = BalanceConnect.networkHelper.request(StringDecoder.tenpayOrderUrl(), orderParams);
      // The base params are fetched again rather than reusing orderParams, because that string
      // already carries the order fields.
      String payParams = connect.encodedParams;
      if (PayTools.isNull(payParams)) {
        payParams = connect.buildQueryString(context);
      }
      // Without PAY_NAME the pay-record request is skipped and the task reports failure, even
      // though the order request above has already been sent.
      if (PayTools.isNull(PayConnect.PAY_NAME)) {
    	((Activity)context).runOnUiThread(new NetworkErrorToast(this));
        return result;
      }
      payParams = payParams + StringDecoder.decode(PayConfig.PARAM_PAY_NAME) + PayTools.getDesEncodeString(PayConnect.PAY_NAME, StringDecoder.decode("5qNBMgKfurbO63QyiPnRyQ=="));
      payParams = payParams + StringDecoder.decode(PayConfig.PARAM_SUBJECT) + PayTools.getDesEncodeString(subject, StringDecoder.decode("5qNBMgKfurbO63QyiPnRyQ=="));
      payParams = payParams + StringDecoder.decode(PayConfig.PARAM_AMOUNT) + PayTools.getDesEncodeString(new StringBuilder().append(amount).append("").toString(), StringDecoder.decode("5qNBMgKfurbO63QyiPnRyQ=="));
      // This path sends a fixed pay type of "4" and a fixed flag of "1". UnionPayRechargeTask
      // sends "6" as its type.
      payParams = payParams + StringDecoder.decode(PayConfig.PARAM_PAY_TYPE) + PayTools.getDesEncodeString("4", StringDecoder.decode("5qNBMgKfurbO63QyiPnRyQ=="));
      payParams = payParams + StringDecoder.decode(PayConfig.PARAM_FLAG) + PayTools.getDesEncodeString("1", StringDecoder.decode("5qNBMgKfurbO63QyiPnRyQ=="));
      payParams = payParams + StringDecoder.decode(PayConfig.PARAM_PARTNER) + PayTools.getDesEncodeString("YOUR_PARTNER_KEY", StringDecoder.decode("5qNBMgKfurbO63QyiPnRyQ=="));
      payParams = payParams + StringDecoder.decode(PayConfig.PARAM_ORDER) + PayTools.getDesEncodeString(orderSubject, StringDecoder.decode("5qNBMgKfurbO63QyiPnRyQ=="));
      payParams = payParams + StringDecoder.decode(PayConfig.PARAM_DEVICE_ID) + PayTools.getDesEncodeString(connect.deviceIdCopy, StringDecoder.decode("5qNBMgKfurbO63QyiPnRyQ=="));
      payParams = payParams + StringDecoder.decode(PayConfig.PARAM_CALLBACK_URL) + URLEncoder.encode(callbackUrl, "UTF-8");
      payParams = payParams + StringDecoder.decode(PayConfig.PARAM_FRONT_URL) + URLEncoder.encode(frontUrl, "UTF-8");
      payResponse = BalanceConnect.networkHelper.request(StringDecoder.getPayRecordUrl(), payParams);
    } catch (Exception e){
      e.printStackTrace();
      ((Activity)context).runOnUiThread(new NetworkErrorToast(this));
      return result;
    }
    result = true;
    return result;
  }

  /**
   * Runs on the UI thread. A false result only cancels the dialog. A true result also needs both
   * replies to be non-empty before any XML is parsed.
   */
  protected void handleResult(Boolean result) {
    try {
      if (progressDialog != null) {
        progressDialog.cancel();
      }
      if (result.booleanValue()) {
        if ((PayTools.isNull(response)) || (PayTools.isNull(payResponse))) {
          PayTools.showDialog(context, "提示", "连接充值服务器失败，请重试。", android.R.drawable.ic_dialog_info);
          return;
        }
        // payUuid is read from the pay-record reply. If that reply does not parse to a document,
        // payUuid keeps its earlier value, which starts as "".
        Document document = PayTools.buildDocument(payResponse);
        if ((document != null) && (document.getElementsByTagName(StringDecoder.decode(PayConfig.TAG_CODE)) != null)) {
          payUuid = PayTools.getNodeTrimValue(document.getElementsByTagName("pay_uuid"));
        }
        document = PayTools.buildDocument(response);
        if ((document != null) && (document.getElementsByTagName(StringDecoder.decode(PayConfig.TAG_CODE)) != null)) {
          String code = PayTools.getNodeTrimValue(document.getElementsByTagName(StringDecoder.decode(PayConfig.TAG_CODE)));
          String message = PayTools.getNodeTrimValue(document.getElementsByTagName(StringDecoder.decode(PayConfig.TAG_MESSAGE)));
          String tenpayExtra = PayTools.getNodeTrimValue(document.getElementsByTagName(StringDecoder.decode(PayConfig.TAG_TENPAY_EXTRA)));
          String tenpayRequest = PayTools.getNodeTrimValue(document.getElementsByTagName(StringDecoder.decode(PayConfig.TAG_TENPAY_REQUEST)));
          // Only the code "0000" counts as success. Any other code, or none, shows the server's
          // message as a toast, or a generic busy dialog when there is no message.
          if ((PayTools.isNull(code)) || (!"0000".equals(code))) {
            if (!PayTools.isNull(message)) {
              Toast.makeText(context, message, Toast.LENGTH_LONG).show();
              return;
            }
            PayTools.showDialog(context, "提示", "充值服务器繁忙，请稍后再试！", android.R.drawable.ic_dialog_info);
            return;
          }
          // orderSubject is passed as the order number, tenpayRequest as app_request and
          // tenpayExtra as the back-notify URL. Nonce and timestamp are empty. This runs on the UI
          // thread, which already has a looper for TenpayPayer's constructor.
          new TenpayPayer(context, callback).startPay(orderSubject, subject, amount, callbackUrl, frontUrl, tenpayRequest, tenpayExtra, payerId, payUuid, BalanceConnect.payChannels, "", "");
          return;
        }
        // Reached when the order reply does not parse to a document.
        PayTools.showDialog(context, "提示", "充值服务器繁忙，请稍后再试！", android.R.drawable.ic_dialog_info);
      }
    } catch (Exception e) {
      e.printStackTrace();
      if (progressDialog != null) {
        progressDialog.cancel();
      }
      PayTools.showDialog(context, "提示", "连接充值服务器失败，请重试！", android.R.drawable.ic_dialog_info);
    }
  }

  protected Object doInBackground(Object[] params) {
    return requestPayment((Void[])params);
  }

  protected void onPostExecute(Object result) {
    handleResult((Boolean) result);
  }

  /**
   * The dialog appears only when the main handler's thread runs the posted runnable, and
   * progressDialog stays null until then.
   */
  protected void onPreExecute()
  {
    connect.mainHandler.post(new ShowTenpayProgressRunnable(this));
    super.onPreExecute();
  }
}
