/*
 * Runs a UnionPay recharge as two network requests off the UI thread, then launches the UnionPay
 * payment activity with the transaction number the server returns. The order request adds a fresh
 * timestamp, nonce and out-trade number to the usual DES-encoded fields. The pay-record request
 * supplies the pay uuid, which is stored on the shared connection. On success the task stores the
 * order subject and callback on that connection and launches the payment. On a non-success code it
 * reports the server message through the callback, and other failures show an info dialog.
 */
package com.fenrinor.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;
import com.fenrinor.pay.core.PayCallback;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.w3c.dom.Document;

class UnionPayRechargeTask extends
	    AsyncTask
	  {
	    /**
	     * Holds the pay-record reply. Unlike the other fields it has no initial value, so it stays
	     * null if that request is never reached.
	     */
	    String payRecordResponse;
	    final BalanceConnect connect;
	    String response = "";
	    String orderSubject = "";
	    String subject = "";
	    float amount = 0.0F;
	    String callbackUrl = "";
	    String frontUrl = "";
	    String payerId = "";
	    String payUuid = "";
	    String outTradeNo = "";
	    String nonce = "";
	    String timestamp = "";
	    /**
	     * Stores the message of any exception thrown while the requests are built or sent. Nothing
	     * in this class reads it afterwards.
	     */
	    String errorMessage = "";
	    Context context;
	    PayCallback callback;
	    ProgressDialog progressDialog;

	    public UnionPayRechargeTask(BalanceConnect connect, Context context, String orderSubject, String subject, float amount, String callbackUrl, String frontUrl, String payerId, PayCallback callback)
	    {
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
	     * Returns false on every path. handleResult branches on the stored replies, not on this
	     * flag.
	     */
	    protected Boolean requestPayment(Void... params)
	    {
	    	//unionpay
	      boolean result = false;
	      try
	      {
	        String orderParams = this.connect.encodedParams;
	        if (PayTools.isNull(orderParams))
	          orderParams = this.connect.buildQueryString(this.context);
	        // The nonce, out-trade number and timestamp are generated on each run. The timestamp
	        // is fourteen digits, year down to seconds, in the default time zone.
	        this.nonce = StringDecoder.newNonce();
	        this.outTradeNo = PayTools.getOutTradeNo();
	        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
	        this.timestamp = format.format(new Date());

	        orderParams = orderParams + StringDecoder.decode(PayConfig.PARAM_TIMESTAMP) + PayTools.getDesEncodeString(this.timestamp, StringDecoder.decode("5qNBMgKfurbO63QyiPnRyQ=="));
	        orderParams = orderParams + StringDecoder.decode(PayConfig.PARAM_NONCE) + PayTools.getDesEncodeString(this.nonce, StringDecoder.decode("5qNBMgKfurbO63QyiPnRyQ=="));
	        orderParams = orderParams + StringDecoder.decode(PayConfig.PARAM_OUT_TRADE_NO) + PayTools.getDesEncodeString(this.outTradeNo, StringDecoder.decode("5qNBMgKfurbO63QyiPnRyQ=="));
	        orderParams = orderParams + StringDecoder.decode(PayConfig.PARAM_ORDER) + PayTools.getDesEncodeString(this.orderSubject, StringDecoder.decode("5qNBMgKfurbO63QyiPnRyQ=="));
	        orderParams = orderParams + StringDecoder.decode(PayConfig.PARAM_SUBJECT) + PayTools.getDesEncodeString(this.subject, StringDecoder.decode("5qNBMgKfurbO63QyiPnRyQ=="));
	        // Concatenating with "" gives the same float text as the Tenpay task, for example 10
	        // becomes "10.0".
	        orderParams = orderParams + StringDecoder.decode(PayConfig.PARAM_AMOUNT) + PayTools.getDesEncodeString("" + this.amount, StringDecoder.decode("5qNBMgKfurbO63QyiPnRyQ=="));
	        orderParams = orderParams + StringDecoder.decode(PayConfig.PARAM_PAYER_ID) + PayTools.getDesEncodeString(this.payerId, StringDecoder.decode("5qNBMgKfurbO63QyiPnRyQ=="));
	        orderParams = orderParams + StringDecoder.decode(PayConfig.PARAM_CALLBACK_URL) + URLEncoder.encode(this.callbackUrl, "UTF-8");
	        orderParams = orderParams + StringDecoder.decode(PayConfig.PARAM_FRONT_URL) + URLEncoder.encode(this.frontUrl, "UTF-8");
	        this.response = BalanceConnect.networkHelper.request(StringDecoder.unionPayOrderUrl(), orderParams);
	        String payParams = this.connect.encodedParams;
	        if (PayTools.isNull(payParams))
	          payParams = this.connect.buildQueryString(this.context);
	        // Unlike the Tenpay path, PAY_NAME is not checked for emptiness before it is encoded
	        // here.
	        payParams = payParams + StringDecoder.decode(PayConfig.PARAM_PAY_NAME) + PayTools.getDesEncodeString(PayConnect.PAY_NAME, StringDecoder.decode("5qNBMgKfurbO63QyiPnRyQ=="));
	        payParams = payParams + StringDecoder.decode(PayConfig.PARAM_SUBJECT) + PayTools.getDesEncodeString(this.subject, StringDecoder.decode("5qNBMgKfurbO63QyiPnRyQ=="));
	        payParams = payParams + StringDecoder.decode(PayConfig.PARAM_AMOUNT) + PayTools.getDesEncodeString("" + this.amount, StringDecoder.decode("5qNBMgKfurbO63QyiPnRyQ=="));
	        payParams = payParams + StringDecoder.decode(PayConfig.PARAM_PAY_TYPE) + PayTools.getDesEncodeString("6", StringDecoder.decode("5qNBMgKfurbO63QyiPnRyQ=="));
	        payParams = payParams + StringDecoder.decode(PayConfig.PARAM_FLAG) + PayTools.getDesEncodeString("1", StringDecoder.decode("5qNBMgKfurbO63QyiPnRyQ=="));
	        payParams = payParams + StringDecoder.decode(PayConfig.PARAM_PARTNER) + PayTools.getDesEncodeString("YOUR_PARTNER_KEY", StringDecoder.decode("5qNBMgKfurbO63QyiPnRyQ=="));
	        payParams = payParams + StringDecoder.decode(PayConfig.PARAM_ORDER) + PayTools.getDesEncodeString(this.orderSubject, StringDecoder.decode("5qNBMgKfurbO63QyiPnRyQ=="));
	        payParams = payParams + StringDecoder.decode(PayConfig.PARAM_DEVICE_ID) + PayTools.getDesEncodeString(this.connect.deviceIdCopy, StringDecoder.decode("5qNBMgKfurbO63QyiPnRyQ=="));
	        payParams = payParams + StringDecoder.decode(PayConfig.PARAM_CALLBACK_URL) + URLEncoder.encode(this.callbackUrl, "UTF-8");
	        payParams = payParams + StringDecoder.decode(PayConfig.PARAM_FRONT_URL) + URLEncoder.encode(this.frontUrl, "UTF-8");
	        this.payRecordResponse = BalanceConnect.networkHelper.request(StringDecoder.getPayRecordUrl(), payParams);
	      }
	      catch (Exception e)
	      {
	        e.printStackTrace();
	        this.errorMessage = e.getMessage();
	      }
	      return Boolean.valueOf(result);
	    }
	    
	    /**
	     * Runs on the UI thread and ignores result. Any non-empty order reply is processed, even
	     * if the pay-record request failed.
	     */
	    protected void handleResult(Boolean result)
	    {    	
	      try
	      {    	 
	        if (this.progressDialog != null)
	        {
	          this.progressDialog.cancel();
	        }
	        if (!PayTools.isNull(this.response))
	        {        	  
	          // When the pay-record reply parses, its pay_uuid goes into both payUuid and
	          // connect.tclOrderId. When it does not, connect.tclOrderId is left unchanged.
	          Document document = PayTools.buildDocument(this.payRecordResponse);
	          if ((document != null) && (document.getElementsByTagName(StringDecoder.decode(PayConfig.TAG_CODE)) != null)) {
	        	  
	        	  this.payUuid = PayTools.getNodeTrimValue(document.getElementsByTagName("pay_uuid"));
	        	  connect.tclOrderId = payUuid;
	        	  
	          }
	          document = PayTools.buildDocument(this.response);
	          // An order reply that does not parse to a document shows a brief "->null" toast and
	          // stops.
	          if ((document == null) || (document.getElementsByTagName(StringDecoder.decode(PayConfig.TAG_CODE)) == null)) {
	        	  Toast.makeText(context, "->null", Toast.LENGTH_LONG).show();
	        	  return;
	          }
	          String code = PayTools.getNodeTrimValue(document.getElementsByTagName(StringDecoder.decode(PayConfig.TAG_CODE)));
	          String message = PayTools.getNodeTrimValue(document.getElementsByTagName(StringDecoder.decode(PayConfig.TAG_MESSAGE)));
	          String tn = PayTools.getNodeTrimValue(document.getElementsByTagName(StringDecoder.decode(PayConfig.TAG_TN)));
	          
	          // Success needs code "0000" and a non-empty tn. Only then is the UnionPay activity
	          // started from the context, which must be an Activity, with tn and the fixed mode
	          // string "00".
	          if ((!PayTools.isNull(code)) && ("0000".equals(code)) )
	          {        	  
	              if (PayTools.isNull(tn)) {
	                  PayTools.showDialog(this.context, "提示", "连接充值服务器失败,请重试！", android.R.drawable.ic_dialog_info);
	                  return;
	              }
	              UPPayAssistEx.startPayByJAR((Activity) context, PayActivity.class, null, null, tn, "00");
	              // The order subject and callback are stored on the shared connection after the
	              // launch call returns.
	              connect.tclExtra = orderSubject;
	              connect.callback = callback;              
	          }              
	          else {        	  
                // A failed code is reported only if a callback exists. The call passes the server
                // message, the order subject, and fixed numeric status and type values.
                if (callback != null)
                  callback.onBalanceResult(context, 11, message, "0", "0", orderSubject, 6);
	          }
	        }else {
	        	// An empty order reply, including one left empty by a network exception, shows the
	        	// connection-failure dialog.
	        	PayTools.showDialog(this.context, "提示", "连接充值服务器失败，请重试。", android.R.drawable.ic_dialog_info);
	        }
	      }
	      catch (Exception e) {	        
	        e.printStackTrace();
	        if (this.progressDialog != null) {
	          this.progressDialog.cancel();
	        }
	        PayTools.showDialog(this.context, "提示", "连接充值服务器失败，请重试！", android.R.drawable.ic_dialog_info);
	      }
	    }
	    
	    /**
	     * Casts the raw Object[] to Void[] for requestPayment. The task is not typed, so the
	     * compiler cannot check this cast.
	     */
	    @Override
	    protected Object doInBackground(Object[] params)
	    {
	      return requestPayment((Void[]) params);
	    }

	    @Override
	    protected void onPostExecute(Object result)
	    {
	      // The cast succeeds because requestPayment always returns a Boolean, even when its
	      // requests fail.
	      handleResult((Boolean) result);
	    }
	    
	    @Override
	    protected void onPreExecute()
	    {
	      this.connect.mainHandler.post(new ShowUnionProgressRunnable(this));
	      super.onPreExecute();
	    }
	  }
