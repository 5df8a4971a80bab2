package com.fenrinor.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.fenrinor.pay.core.PayCallback;

import java.net.URLEncoder;

import org.w3c.dom.Document;

class TenpayRechargeTask extends
  AsyncTask {
	final BalanceConnect connect;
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

  public TenpayRechargeTask(BalanceConnect paramBalanceConnect, Context paramContext, String orderSubject, String subject, float paramFloat, String callbackUrl, 
    String frontUrl, String paramString3, PayCallback paramDirectPayCallback){
    connect = paramBalanceConnect;
    context = paramContext;
    this.orderSubject = orderSubject;
    this.subject = subject;
    amount = paramFloat;
    this.callbackUrl = callbackUrl;
    this.frontUrl = frontUrl;
    payerId = paramString3;
    callback = paramDirectPayCallback;
  }

  protected Boolean requestPayment(Void[] paramArrayOfVoids) {  
	boolean result = false;
    try {
      String str1 = connect.appPidCached;
      if (PayTools.isNull(str1)) {
        str1 = connect.buildQueryString(context);
      }
      str1 = str1 + StringDecoder.decode(PayConfig.PARAM_ORDER) + PayTools.getDesEncodeString(orderSubject, StringDecoder.decode("5qNBMgKfurbO63QyiPnRyQ=="));
      str1 = str1 + StringDecoder.decode(PayConfig.PARAM_SUBJECT) + PayTools.getDesEncodeString(subject, StringDecoder.decode("5qNBMgKfurbO63QyiPnRyQ=="));
      str1 = str1 + StringDecoder.decode(PayConfig.PARAM_AMOUNT) + PayTools.getDesEncodeString(new StringBuilder().append(amount).append("").toString(), StringDecoder.decode("5qNBMgKfurbO63QyiPnRyQ=="));
      str1 = str1 + StringDecoder.decode(PayConfig.PARAM_PAYER_ID) + PayTools.getDesEncodeString(payerId, StringDecoder.decode("5qNBMgKfurbO63QyiPnRyQ=="));
      str1 = str1 + StringDecoder.decode(PayConfig.PARAM_CALLBACK_URL) + URLEncoder.encode(callbackUrl, "UTF-8");
      str1 = str1 + StringDecoder.decode(PayConfig.PARAM_FRONT_URL) + URLEncoder.encode(frontUrl, "UTF-8");
      response = BalanceConnect.networkHelper.request(StringDecoder.tenpayOrderUrl(), str1);
      String str2 = connect.appPidCached;
      if (PayTools.isNull(str2)) {
        str2 = connect.buildQueryString(context);
      }
      if (PayTools.isNull(PayConnect.PAY_NAME)) {
    	Activity localActivity2 = (Activity)context;
        NetworkErrorToast localNetworkErrorToast = new NetworkErrorToast(this);
        localActivity2.runOnUiThread(localNetworkErrorToast);
        return result;
      }
      str2 = str2 + StringDecoder.decode(PayConfig.PARAM_PAY_NAME) + PayTools.getDesEncodeString(PayConnect.PAY_NAME, StringDecoder.decode("5qNBMgKfurbO63QyiPnRyQ=="));
      str2 = str2 + StringDecoder.decode(PayConfig.PARAM_SUBJECT) + PayTools.getDesEncodeString(subject, StringDecoder.decode("5qNBMgKfurbO63QyiPnRyQ=="));
      str2 = str2 + StringDecoder.decode(PayConfig.PARAM_AMOUNT) + PayTools.getDesEncodeString(new StringBuilder().append(amount).append("").toString(), StringDecoder.decode("5qNBMgKfurbO63QyiPnRyQ=="));
      str2 = str2 + StringDecoder.decode(PayConfig.PARAM_PAY_TYPE) + PayTools.getDesEncodeString("4", StringDecoder.decode("5qNBMgKfurbO63QyiPnRyQ=="));
      str2 = str2 + StringDecoder.decode(PayConfig.PARAM_FLAG) + PayTools.getDesEncodeString("1", StringDecoder.decode("5qNBMgKfurbO63QyiPnRyQ=="));
      str2 = str2 + StringDecoder.decode(PayConfig.PARAM_PARTNER) + PayTools.getDesEncodeString("YOUR_PARTNER_KEY", StringDecoder.decode("5qNBMgKfurbO63QyiPnRyQ=="));
      str2 = str2 + StringDecoder.decode(PayConfig.PARAM_ORDER) + PayTools.getDesEncodeString(orderSubject, StringDecoder.decode("5qNBMgKfurbO63QyiPnRyQ=="));
      str2 = str2 + StringDecoder.decode(PayConfig.PARAM_DEVICE_ID) + PayTools.getDesEncodeString(connect.deviceIdCopy, StringDecoder.decode("5qNBMgKfurbO63QyiPnRyQ=="));
      str2 = str2 + StringDecoder.decode(PayConfig.PARAM_CALLBACK_URL) + URLEncoder.encode(callbackUrl, "UTF-8");
      str2 = str2 + StringDecoder.decode(PayConfig.PARAM_FRONT_URL) + URLEncoder.encode(frontUrl, "UTF-8");
      payResponse = BalanceConnect.networkHelper.request(StringDecoder.getPayRecordUrl(), str2);
    } catch (Exception localException){
      localException.printStackTrace();
      ((Activity)context).runOnUiThread(new NetworkErrorToast(this));
      return result;
    }
    result = true;
    return result;
  }

  protected void handleResult(Boolean paramBoolean) {
    try {
      if (progressDialog != null) {
        progressDialog.cancel();
      }
      if (paramBoolean.booleanValue()) {
        if ((PayTools.isNull(response)) || (PayTools.isNull(payResponse))) {
          PayTools.showDialog(context, "提示", "连接充值服务器失败，请重试。", android.R.drawable.ic_dialog_info);
          return;
        }
        Document localDocument = PayTools.buildDocument(payResponse);
        if ((localDocument != null) && (localDocument.getElementsByTagName(StringDecoder.decode(PayConfig.TAG_CODE)) != null)) {
          payUuid = PayTools.getNodeTrimValue(localDocument.getElementsByTagName("pay_uuid"));
        }
        localDocument = PayTools.buildDocument(response);
        if ((localDocument != null) && (localDocument.getElementsByTagName(StringDecoder.decode(PayConfig.TAG_CODE)) != null)) {
          String str1 = PayTools.getNodeTrimValue(localDocument.getElementsByTagName(StringDecoder.decode(PayConfig.TAG_CODE)));
          String str2 = PayTools.getNodeTrimValue(localDocument.getElementsByTagName(StringDecoder.decode(PayConfig.TAG_MESSAGE)));
          String str3 = PayTools.getNodeTrimValue(localDocument.getElementsByTagName(StringDecoder.decode(PayConfig.TAG_TENPAY_EXTRA)));
          String str4 = PayTools.getNodeTrimValue(localDocument.getElementsByTagName(StringDecoder.decode(PayConfig.TAG_TENPAY_REQUEST)));
          if ((PayTools.isNull(str1)) || (!"0000".equals(str1))) {
            if (!PayTools.isNull(str2)) {
              Toast.makeText(context, str2, Toast.LENGTH_LONG).show();
              return;
            }
            PayTools.showDialog(context, "提示", "充值服务器繁忙，请稍后再试！", android.R.drawable.ic_dialog_info);
            return;
          }
          TenpayPayer localTenpayPayer = new TenpayPayer(context, callback);
          localTenpayPayer.startPay(orderSubject, subject, amount, callbackUrl, frontUrl, str4, str3, payerId, payUuid, BalanceConnect.payChannels, "", "");
          return;
        }
        PayTools.showDialog(context, "提示", "充值服务器繁忙，请稍后再试！", android.R.drawable.ic_dialog_info);
      }
    } catch (Exception localException1) {
      localException1.printStackTrace();
      if (progressDialog != null) {
        progressDialog.cancel();
      }
      PayTools.showDialog(context, "提示", "连接充值服务器失败，请重试！", android.R.drawable.ic_dialog_info);
    }
  }

  protected Object doInBackground(Object[] arg0) {
    return requestPayment((Void[])arg0);
  }

  protected void onPostExecute(Object result) {
    handleResult((Boolean) result);
  }

  protected void onPreExecute()
  {
    connect.mainHandler.post(new ShowTenpayProgressRunnable(this));
    super.onPreExecute();
  }
}
