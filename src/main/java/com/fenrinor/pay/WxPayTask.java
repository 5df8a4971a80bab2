/*
 * Requests a WeChat H5 payment page for an order and shows it in a web dialog. onPreExecute posts
 * a WxShowProgressRunnable that creates the progress dialog. requestWxOrder sends the DES-encoded
 * order fields to a fixed direct-order endpoint and returns the page URL on code 100, the server
 * message on code 50000, or null otherwise. handleResult opens the URL in a WebRechargeDialog or
 * shows the message or a failure dialog. In mode 1 it then asks payConnect.getPayResult to poll
 * the result with pay type "8".
 */
package com.fenrinor.pay;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.w3c.dom.Document;

class WxPayTask extends AsyncTask
{
  float amount = 0.0F;
  String errorMessage = "";
  String orderId = "";
  String outTradeNo = "";
  String payType = "";
  ProgressDialog progressDialog;
  String productDesc = "";
  String productName = "";
  PayResultListener resultListener;
  String response = "";
  String subject = "";
  final PayConnect payConnect;
  Context context;
  String timestamp = "";
  /**
   * Only the value 1 starts result polling once the page is open.
   */
  int payMode;

  public WxPayTask(PayConnect connect, Context context, String orderId, String subject, float amount, String productName, String productDesc, String payType, PayResultListener resultListener, int payMode)
  {
    this.payConnect = connect;

    this.context = context;
    this.orderId = orderId;
    this.subject = subject;
    this.amount = amount;
    this.productName = productName;
    this.productDesc = productDesc;
    this.payType = payType;
    this.resultListener = resultListener;
    this.payMode = payMode;
  }

  /**
   * Uses the same field order as the UnionPay order request, but without the nonce key.
   */
  protected String requestWxOrder(Void[] params) {
    try {
      String query = this.payConnect.encodedParams;
      if (PayTools.isNull(query))
        query = this.payConnect.buildPayParams(this.context);
      this.outTradeNo = PayTools.getOutTradeNo();
      this.timestamp = new SimpleDateFormat(StringDecoder.decode(PayKeys.DATE_PATTERN)).format(new Date());
      query = (query + StringDecoder.decode(PayKeys.PARAM_TIME) + PayTools.getDesEncodeString(this.timestamp, StringDecoder.decode("5qNBMgKfurbO63QyiPnRyQ==")));
      query = (query + StringDecoder.decode(PayKeys.PARAM_OUT_TRADE_NO) + PayTools.getDesEncodeString(this.outTradeNo, StringDecoder.decode("5qNBMgKfurbO63QyiPnRyQ==")));
      query = (query + StringDecoder.decode(PayKeys.PARAM_ORDER_ID) + PayTools.getDesEncodeString(this.orderId, StringDecoder.decode("5qNBMgKfurbO63QyiPnRyQ==")));
      query = (query + StringDecoder.decode(PayKeys.PARAM_SUBJECT) + PayTools.getDesEncodeString(this.subject, StringDecoder.decode("5qNBMgKfurbO63QyiPnRyQ==")));
      query = (query + StringDecoder.decode(PayKeys.PARAM_AMOUNT) + PayTools.getDesEncodeString("" + this.amount, StringDecoder.decode("5qNBMgKfurbO63QyiPnRyQ==")));
      query = (query + StringDecoder.decode(PayKeys.PARAM_PAY_TYPE) + PayTools.getDesEncodeString(this.payType, StringDecoder.decode("5qNBMgKfurbO63QyiPnRyQ==")));
      query = (query + StringDecoder.decode(PayKeys.PARAM_PRODUCT_NAME) + URLEncoder.encode(this.productName, "UTF-8"));
      query = (query + StringDecoder.decode(PayKeys.PARAM_PRODUCT_DESC) + URLEncoder.encode(this.productDesc, "UTF-8"));
      this.response = PayConnect.httpRequester.request("http://pay.example/iuuc/wxpay/directorder?", query);
      String returnCode;
      // Code 100 yields the h5url value and 50000 the returnmsg text. Any other code, an empty
      // reply or a missing document yields null.
      if (!PayTools.isNull(this.response)) {
        Document document = PayTools.buildDocument(this.response);
        if ((document != null) && (document.getElementsByTagName("returncode") != null)) {
          returnCode = PayTools.getNodeTrimValue(document.getElementsByTagName("returncode"));
          String returnMessage = PayTools.getNodeTrimValue(document.getElementsByTagName("returnmsg"));
          String h5Url = PayTools.getNodeTrimValue(document.getElementsByTagName("h5url"));
          PayTools.getNodeTrimValue(document.getElementsByTagName("siteorderid"));
          PayTools.getNodeTrimValue(document.getElementsByTagName("myorderid"));
          if (!PayTools.isNull(returnCode))
            if ("100".equals(returnCode))
              return h5Url;
            else if ("50000".equals(returnCode))
              return returnMessage;
        }
      }
    }
    catch (Exception e) {
      // On an exception, isPaying_WX is cleared and null is returned, which handleResult turns
      // into the connection-failure dialog.
      e.printStackTrace();
      this.errorMessage = e.getMessage();
      PayConnect.isPaying_WX = false;
    }
    return null;
  }

  /**
   * Any result containing "http" is taken as the page URL; any other non-empty result is a server
   * message shown as a toast.
   */
  protected void handleResult(String result) {
    try {
      if (this.progressDialog != null)
        this.progressDialog.cancel();
      if (!(PayTools.isNull(result))) {
        if (result.contains("http")) {
          // The dialog is stored on payConnect, and the cancel key listener is attached after it
          // is shown.
          this.payConnect.dialog = new WebRechargeDialog().createDialog(
              this.context, result);
          this.payConnect.dialog.show();
          this.payConnect.dialog.setOnKeyListener(new WxCancelKeyListener(
              this));
          PayConnect.isPaying_WX = false;
          // Only mode 1 polls; it passes the same progressDialog reference that was cancelled at
          // the top.
          if (this.payMode == 1) {
            this.payConnect.getPayResult(this.context,
                "http://pay.example/iuuc/resultNotify/getOrderInfo?",
                this.amount, this.subject, this.orderId,
                this.productName, this.productDesc,
                "8", this.progressDialog,
                this.resultListener);
          }
          return;
        }
        Toast.makeText(this.context, result, Toast.LENGTH_LONG).show();
      }
      else {
        PayTools.showDialog(this.context, "提示",
            "连接支付服务器失败，请重试。", android.R.drawable.ic_dialog_info);
      }
      // isPaying_WX is cleared on each way out of this method, including the URL path above and
      // the catch below.
      PayConnect.isPaying_WX = false;
    } catch (Exception e) {
      e.printStackTrace();
      PayConnect.isPaying_WX = false;
      if (this.progressDialog != null)
        this.progressDialog.cancel();
      PayTools.showDialog(this.context, "提示", "连接支付服务器失败，请重试！", android.R.drawable.ic_dialog_info);
    }
  }

  @Override
  protected Object doInBackground(Object[] params)
  {
    // The string returned here becomes the argument of handleResult.
    return requestWxOrder((Void[])params);
  }

  @Override
  protected void onPostExecute(Object result)
  {
    handleResult((String)result);
  }

  @Override
  protected void onPreExecute() {
    // The dialog is created by a posted runnable, so it appears only once the UI handler runs it.
    this.payConnect.uiHandler.post(new WxShowProgressRunnable(this));
    super.onPreExecute();
  }
}
