/*
 * Queries the pay-status page in the background, then parses the XML answer on the UI thread and
 * reports a successful payment to the listener. doInBackground stores the raw answer in the shared
 * response field, and handleStatus reads that field rather than the Boolean it is given. Only
 * status "1" reaches the listener; any other status is dropped without a callback, while an empty
 * answer or a parse error only logs a warning.
 */
package com.fenrinor.pay;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import org.w3c.dom.Document;

class PayResultQueryTask extends AsyncTask<Void, Integer, Boolean> {
    
 String response = "";
 
  Context context;
  PayResultListener listener;
  final PayConnect connect;

  public PayResultQueryTask(PayConnect payConnect, Context context, PayResultListener listener) {
   connect = payConnect;
   this.context = context;
   this.listener = listener;
  }
  
  @Override
  protected Boolean doInBackground(Void... params) {
   try {
    //有编码好的数据
    String encodeData = connect.encodedParams;
    
    // When the connection holds no encoded parameters, they are built from the context for this
    // request.
    if (PayTools.isNull(encodeData)) {
     //没有编码好的数据，需要重新计算
     encodeData = connect.buildPayParams(context);
    }
    
    //发送支付状态查询
    response = PayConnect.httpRequester.request(StringDecoder.getPayStatusUrl(), encodeData);
    
   } catch (Exception e) {
    // A failed request leaves response as its initial empty string, which handleStatus treats as
    // no answer.
    e.printStackTrace();
   }
   
   return false;
  }
  
  @Override
  protected void onPostExecute(Boolean result) {
   handleStatus(result);
  }
  
  @Override
  protected void onPreExecute() {
   super.onPreExecute();
  }
  
  /**
   * 处理查询结果
   */
  protected void handleStatus(Boolean result) {
   try {
    
    if (PayTools.isNull(response)) {
     // 查询无响应
     
     Log.w(StringDecoder.decode(PayConfig.LOG_TAG), StringDecoder.decode(PayConfig.MSG_QUERY_FAILED));
    }
    else {
     
     Document document = PayTools.buildDocument(response);
     
     if (null!=document && null!=document.getElementsByTagName(StringDecoder.decode(PayConfig.TAG_STATUS_CODE))) {
      
      String retcodeValue = PayTools.getNodeTrimValue(document.getElementsByTagName(StringDecoder.decode(PayConfig.TAG_PAY_RET_CODE)));
      String statusCode = PayTools.getNodeTrimValue(document.getElementsByTagName(StringDecoder.decode(PayConfig.TAG_STATUS_CODE)));
      String statusDesc = PayTools.getNodeTrimValue(document.getElementsByTagName(StringDecoder.decode(PayConfig.TAG_STATUS_DESC)));
      String clientOrderId = PayTools.getNodeTrimValue(document.getElementsByTagName(StringDecoder.decode(PayConfig.TAG_CLIENT_ORDER_ID)));
      
      String errCode = PayTools.getNodeTrimValue(document.getElementsByTagName(StringDecoder.decode(PayConfig.TAG_ERR_CODE)));
      
      if ("1".equals(statusCode)) {//支付成功
       
       if (null!=listener) {
        // code stays 0 when the error-code tag is missing or is not a number; for example, ""
        // fails parseInt and keeps 0.
        int code = 0;
        try {
         code = Integer.parseInt(errCode);
        } catch (Exception e) {
         e.printStackTrace();
        }
        
        // A missing or non-numeric amount throws here, which skips the callback and falls into the
        // outer catch that logs the query failure.
        float amount = Float.parseFloat(PayTools.getNodeTrimValue(document.getElementsByTagName(StringDecoder.decode(PayConfig.TAG_AMOUNT))));
        
        // Passes result 0 with the parsed error code and the amount; the return code and client
        // order id fill the first and last text arguments.
        listener.onPayFinish(context, retcodeValue, 0, statusDesc, code, amount, clientOrderId);
       }
      }
     }
    }
   }
   catch (Exception e) {
    e.printStackTrace();
    Log.w(StringDecoder.decode(PayConfig.LOG_TAG), StringDecoder.decode(PayConfig.MSG_QUERY_FAILED));
   }
  }
 }
