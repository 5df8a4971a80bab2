/*
 * Asks the recharge server to book a card top-up and reports the outcome through PayCallback.
 * onPreExecute posts a progress dialog through the connection's main handler. doInBackground
 * builds a query of card number, merchant secret, order id and app pid, each DES-encoded with the
 * same key, and polls until it gets a non-empty answer other than "0". handleResult closes the
 * dialog and parses the XML. A success return code reports 0 with the card balance and face value.
 * Any other code, or a missing code or description, reports 11. No answer or no document shows a
 * retry dialog.
 */
package com.fenrinor.pay;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.fenrinor.pay.core.PayCallback;

import org.w3c.dom.Document;

class RechargeAfterPayTask extends AsyncTask<Void, Integer, Boolean> {
 String response = "";
 
  String orderId = "";
  String cardNumber = "";
  Context context;
  ProgressDialog dialog;
   PayCallback listener;
     final BalanceConnect connect;
  
  public RechargeAfterPayTask(BalanceConnect balanceConnect, Context context, PayCallback listener, String cardNumber, String orderId) {
   connect = balanceConnect;
   this.context = context;
   this.cardNumber = cardNumber;
   this.orderId = orderId;
   this.listener = listener;
  }
  
  @Override
  protected Boolean doInBackground(Void... params) {
   try {
    String httpUrl = StringDecoder.decode(PayConfig.PARAM_CARD_NO);
    StringBuilder httpArg = new StringBuilder();
    httpArg.append(httpUrl).append(PayTools.getDesEncodeString(cardNumber, StringDecoder.decode("5qSXYtZahpaC19YvgSeMvM==")));
    
    //追加商家密钥
    httpArg.append(StringDecoder.decode(PayConfig.PARAM_SECRET)).append(PayTools.getDesEncodeString("YOUR_APP_SECRET", StringDecoder.decode("5qSXYtZahpaC19YvgSeMvM==")));
     
    httpArg.append(StringDecoder.decode(PayConfig.PARAM_ORDER_ID)).append(PayTools.getDesEncodeString(orderId, StringDecoder.decode("5qSXYtZahpaC19YvgSeMvM==")));
    
    httpArg.append(StringDecoder.decode(PayConfig.PARAM_APP_PID)).append(PayTools.getDesEncodeString(connect.appPid, StringDecoder.decode("5qSXYtZahpaC19YvgSeMvM==")));
    
    // Up to 20 tries: it waits 5 s after tries 0–4, 10 s after 5–9 and 20 s after 10–19, including
    // after the last one. A server that keeps answering "0" therefore holds the task 25+50+200 =
    // 275 s.
    for (int i=0; i<20; i++) {
     try {
      response = BalanceConnect.networkHelper.request(StringDecoder.getRechargeUrl(), httpArg.toString());
     }
     catch (Exception e) {
      // A failed request clears the answer, so the check below retries; after the last try,
      // handleResult then sees no answer.
      response = "";
      e.printStackTrace();
     }
     
     // Any non-empty answer except "0" ends the polling; "0" is retried like no answer at all.
     if (!PayTools.isNull(response) && !"0".equals(response)) {
      break;
     }

     if (i<5) {
      //等待5秒
      Thread.sleep(5000L);
     }
     else if (i<10) {
      //等待10秒
      Thread.sleep(10000L);
     }
     else {
      //等待20秒
      Thread.sleep(20000L);
     }
     
    }
   }
   catch (Exception e) {
    // An interrupted sleep lands here and ends polling early, keeping whatever answer the last try
    // left.
    e.printStackTrace();
   }
   
   return false;
  }
  
  @Override
  protected void onPostExecute(Boolean result) {
   handleResult(result);
  }
  
  @Override
  protected void onPreExecute() {
   // The dialog is posted rather than shown directly, so handleResult null-checks it before
   // cancelling.
   connect.mainHandler.post(new ShowDialogRunnable(this));
   
   super.onPreExecute();
  }
  
  /**
   * 处理充值结果
   */
  protected void handleResult(Boolean result) {
   try {
    if (null!=dialog) dialog.cancel();
    
    if (PayTools.isNull(response)) {
     // 连接充值服务器失败
     PayTools.showDialog(context, "提示", "连接充值服务器失败，请重试。", android.R.drawable.ic_dialog_info);
    }
    else {
     Document document = PayTools.buildDocument(response);
     if (null!=document && null!=document.getElementsByTagName(StringDecoder.decode(PayConfig.TAG_RET_CODE))) {
      String retcodeValue = PayTools.getNodeTrimValue(document.getElementsByTagName(StringDecoder.decode(PayConfig.TAG_RET_CODE)));
      String descValue = PayTools.getNodeTrimValue(document.getElementsByTagName(StringDecoder.decode(PayConfig.TAG_DESC)));
      String cardBalance = PayTools.getNodeTrimValue(document.getElementsByTagName(StringDecoder.decode(PayConfig.TAG_CARD_BALANCE)));
      String cardFaceValue = PayTools.getNodeTrimValue(document.getElementsByTagName(StringDecoder.decode(PayConfig.TAG_CARD_FACE_VALUE)));
      
      // Both the return code and the description must be present; otherwise a generic failure 11
      // with zero balance and face value is reported.
      if (!PayTools.isNull(retcodeValue) && !PayTools.isNull(descValue)) {
       //充值成功
       if (StringDecoder.decode(PayConfig.RET_CODE_SUCCESS).equals(retcodeValue)) {
        if (null!=listener) {
         // Every callback from this task passes pay type 1.
         listener.onBalanceResult(context, 0, descValue, cardBalance, cardFaceValue, orderId, 1);
        }
       }
       else {
        //充值失败
        if (null!=listener)listener.onBalanceResult(context, 11, descValue, "0", "0", orderId, 1);
       }
      }
      else if (null!=listener) listener.onBalanceResult(context, 11, "充值失败", "0", "0", orderId, 1);
     }
     else PayTools.showDialog(context, "提示", "连接充值服务器失败，请重试。", android.R.drawable.ic_dialog_info);
    }
   }
   catch (Exception e) {
    // Any exception in parsing or in the callback ends in the same connection-failure dialog.
    e.printStackTrace();
    if (null!=dialog) dialog.cancel();
    //连接充值服务器失败
    PayTools.showDialog(context, "提示", "连接充值服务器失败，请重试！", android.R.drawable.ic_dialog_info);
   }
  }
 }
