/*
 * Handles one bank pay result broadcast. For the expected action it reads a result string from the
 * extras and pulls out respCode, respDesc and merchantOrderAmt by tag search. On code 0000 it
 * starts RechargeAfterPayTask with the stored card number and order id; otherwise it reports the
 * code through the callback. The receiver unregisters itself after each broadcast it gets.
 */
package com.fenrinor.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.fenrinor.pay.core.PayCallback;

public class PayResultReceiver extends BroadcastReceiver {
 final BalanceConnect connect;
 
 String orderId = "";
 String password = "";
 String merchantId = "";
 String extraInfo = "";
 String cardNumber = "";
 
 float amount;
 
 PayCallback listener;
 String platform;
 
 /**
  * 构造函数
  * @param orderId  订单号
  * @param listener 充值结果回调
  */
 PayResultReceiver(BalanceConnect connect, String orderId, PayCallback listener,float amount,String password,
         String extraInfo, String merchantId,String platform,String cardNumber) {
  this.connect = connect;
  this.orderId = orderId;
  this.listener = listener;
  this.amount=amount;
  this.password=password;
  this.extraInfo=extraInfo;
  this.merchantId=merchantId;
  this.platform=platform;
  this.cardNumber = cardNumber;
 }
 
 @Override
 public void onReceive(Context context, Intent intent) {
  if ("com.wppay.bankpay.receiver".equals(intent.getAction())) {
   Bundle receive = intent.getExtras();
   String payResult = receive.getString(StringDecoder.decode(PayConfig.EXTRA_PAY_RESULT));
   if (!PayTools.isNull(payResult)) {
    String respCode = "";
    String respDesc = "";
    float payAmount = amount;
    
    // Extraction is plain substring between tags; if an exception is thrown, the remaining fields
    // keep their defaults: respCode and respDesc empty, payAmount the constructor amount.
    try {
     int index = payResult.indexOf("<respCode>");
     respCode = payResult.substring(index+"<respCode>".length(), payResult.indexOf("</respCode>"));
     
     index = payResult.indexOf("<respDesc>");
     respDesc = payResult.substring(index+"<respDesc>".length(), payResult.indexOf("</respDesc>"));
     
     index = payResult.indexOf("<merchantOrderAmt>");
     payAmount = Float.parseFloat(payResult.substring(index+"<merchantOrderAmt>".length(), payResult.indexOf("</merchantOrderAmt>")));
    }
    catch (Exception e) {
     e.printStackTrace();
    }
    
    if ("0000".equals(respCode)) {
     
     new RechargeAfterPayTask(connect, context, listener, cardNumber, orderId).execute();
    }
    else {
     // Any other code is parsed to an int and passed as the status, with "0" for balance and face
     // value and type 1.
     if (null!=listener) listener.onBalanceResult(context, Integer.parseInt(respCode), respDesc, "0", "0", orderId, 1);
    }
   }
   else
    Toast.makeText(context, "获取充值状态失败", Toast.LENGTH_LONG).show();
  }
  
  // Reached for every action, so even a broadcast with another action unregisters this receiver.
  context.unregisterReceiver(this);
 }
}
