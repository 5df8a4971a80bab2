/*
 * Turns a payment response into a status for the given pay type: 0 when parsing fails, 1 when the
 * signature fails to verify, 2 otherwise. The response is split on semicolons into JSON, and the
 * result field's outer characters are stripped. If a sign marker follows, the content is split on
 * ampersands to read the pay result and the signature. RSA verification happens only for a
 * successful result under one of the two known pay types, using a key field of BalanceConnect or
 * PayConnect.
 */
package com.fenrinor.pay;

import org.json.JSONObject;

public class PayResultParser {
 
 String response;
 
 String payType;
 
 public PayResultParser(String response, String payType) {
  this.response = response;
  this.payType = payType;
 }
 
 /**
  * 返回值说明
  * 0=解析出错，1=验签不通过，2=验签通过或无需验签
  */
 int parseResult() {
  try {
   JSONObject json = PayTools.string2JSON(response, ";");
   
   String strResp = json.getString(StringDecoder.decode(PayConfig.KEY_RESULT));
   // Drops the first and last character, for example "{abc}" becomes "abc"; a value shorter than
   // two characters throws and yields 0.
   String content = strResp.substring(1, strResp.length()-1);
   
   int index = content.indexOf(StringDecoder.decode(PayConfig.SIGN_MARK));
   // A marker that is absent (-1) or at position 0 skips verification and falls through to return
   // 2.
   if (index>0) {
    // The signed text is everything before the marker, while the signature itself is read from the
    // ampersand-split fields.
    String strTmp = content.substring(0, index);
    
    json = PayTools.string2JSON(content, "&");
    
    String pay_result = json.getString(StringDecoder.decode(PayConfig.KEY_PAY_RESULT)).replace("\"", "");
    String sign_result = json.getString(StringDecoder.decode(PayConfig.KEY_SIGN)).replace("\"", "");
    
    if (pay_result.equalsIgnoreCase(StringDecoder.decode(PayConfig.PAY_RESULT_SUCCESS))) {//支付成功
     if (payType.equals(StringDecoder.decode(PayConfig.PAY_TYPE_BALANCE_CONNECT))) {
      if (RsaSignUtil.verify(strTmp, sign_result, BalanceConnect.tokenFour)) {
       return 2;
      }
      else {
       return 1;
      }
     }
     else if (payType.equals(StringDecoder.decode(PayConfig.PAY_TYPE_PAY_CONNECT))) {
      if (RsaSignUtil.verify(strTmp, sign_result, PayConnect.cachedValue4)) {
       return 2;
      }
      else {
       return 1;
      }
     }
     else {
      return 2;
     }
    }
    else {
     return 2;
    }
   }
   
  }
  catch (Exception e) {
   e.printStackTrace();
   return 0;
  }
  return 2;
 }
}
