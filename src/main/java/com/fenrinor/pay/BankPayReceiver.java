/*
 * Listens for the bank-pay result broadcast and reads the response code, description and order
 * amount out of the tagged result text in its extras. It reports the outcome to the
 * PayResultListener, together with the order and payer numbers captured at construction. It
 * unregisters itself after any broadcast it receives, so each instance handles one result.
 */
package com.fenrinor.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

public class BankPayReceiver extends BroadcastReceiver{
	final PayConnect payConnect;
	String orderNo = "";
	String payerNo = "";
	String description = "";
	String subject = "";
	PayResultListener listener;
	float amount;
	String notifyUrl;
	
	BankPayReceiver(PayConnect payConnect,String orderNo,PayResultListener listener,float amount,String payerNo,String subject,String description,String notifyUrl){
		this.payConnect = payConnect;
		this.orderNo = orderNo;
		this.listener = listener;
		this.amount = amount;
		this.payerNo = payerNo;
		this.subject = subject;
		this.description = description;
		this.notifyUrl = notifyUrl;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if("com.wppay.bankpay.receiver".equals(intent.getAction())){
			Bundle bundle = intent.getExtras();
			String returnVal = bundle.getString(StringDecoder.decode(PayConfig.encoded59));
			if(!PayTools.isNull(returnVal)){

				String respCode = "";
				String respDesc = "";
				float pay_amount = amount;
				try {
					// A missing tag can make the substring bounds invalid and throw; the catch
					// keeps what was already parsed and the defaults for the rest (empty code,
					// empty text, the requested amount).
					respCode = returnVal.substring(returnVal.indexOf("<respCode>")+"<respCode>".length(), returnVal.indexOf("</respCode>"));
					respDesc = returnVal.substring(returnVal.indexOf("<respDesc>")+"<respDesc>".length(), returnVal.indexOf("</respDesc>"));
					pay_amount = Float.parseFloat(returnVal.substring(returnVal.indexOf("<merchantOrderAmt>")+"<merchantOrderAmt>".length(), returnVal.indexOf("</merchantOrderAmt>")));
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Only the exact code 0000 counts as success, and it reports the parsed amount.
				if("0000".equals(respCode)){
					if(listener!=null)
						listener.onPayFinish(context, orderNo, 0, respDesc,1, pay_amount,payerNo);
				}else{
					// 11 is reported when respCode is not an integer, for example the empty
					// default left by a failed parse; every failure reports amount 0.
					int code = 11;
					try {
						code = Integer.parseInt(respCode);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					if(listener!=null)
						listener.onPayFinish(context, orderNo, code, respDesc,1,0,payerNo);
				}
			}else{
				Toast.makeText(context, "获取支付状态失败", Toast.LENGTH_LONG).show();
			}
		}
		context.unregisterReceiver(this);
	}

}
