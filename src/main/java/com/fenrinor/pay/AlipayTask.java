/*
 * Runs one Alipay payment off the main thread. onPreExecute shows a scanning progress dialog.
 * doInBackground builds and signs the order string and hands it to the Alipay SDK. onPostExecute
 * replaces the scan dialog with a paying dialog stored on the request. The SDK's result string
 * reaches the request's handler as a message whose what is 1. Missing credentials produce an info
 * dialog and false; every other path returns true.
 */
package com.fenrinor.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Message;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;

import java.net.URLEncoder;

class AlipayTask extends AsyncTask<Void, Integer, Boolean>{
	final PayRequest payment;
	ProgressDialog progress;
    
    public AlipayTask(PayRequest payment) {
        this.payment = payment;
    }
    
    protected Boolean executePayment(Void... params) {
        try {
        	if (payment.hasValidCredentials()) {
                try {
                    String orderParams = payment.buildParams();
                    String header = payment.buildHeader();
                    // The signature covers the header and the order parameters, and is URL-encoded
                    // before being quoted into the order string.
                    String sign = URLEncoder.encode(payment.signParams(header, orderParams));
                    // The order string is: the order params, the decoded sign parameter name, the
                    // quoted signature, an ampersand, then the header from a second buildHeader
                    // call.
                    String alipayOrderInfo = orderParams
                            + StringDecoder.decode(PayConfig.SIGN_PARAM) + "\"" + sign + "\"&"
                            + payment.buildHeader();

                    // 调用支付接口，获取支付结果
                    String result = new PayTask((Activity) payment.context).pay(alipayOrderInfo, true);
                    Message msg = new Message();
                    // what = 1 marks a payment result; obj carries the raw result string from
                    // PayTask.pay.
                    msg.what = 1;
                    msg.obj = result;
                    payment.handler.sendMessage(msg);
                } catch (Exception ex) {
                    // A failure while building, signing or paying shows a short error toast
                    // instead. No message is sent and the method still returns true.
                    Toast.makeText(payment.context, StringDecoder.decode(PayConfig.PAY_ERROR_MSG),
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                // The scan dialog is closed before the missing-credential message appears; this
                // branch is the only one that returns false.
                if (progress != null)
                    progress.cancel();
                PayTools.showDialog((Activity) payment.context, "提示", "缺少"
                        + StringDecoder.decode("5IE5Wm_kDVmMJXmizPsr3Q==") + "或者"
                        + StringDecoder.decode(PayConfig.ALIPAY_KEY_NAME) + "，请在"
                        + StringDecoder.decode(PayConfig.ALIPAY_CONFIG_PLACE) + "中增加。",
                        android.R.drawable.ic_dialog_info);
                return false;
            }
        } catch (Exception e) {
            // Exceptions from the credential check or the missing-credential branch end here: the
            // scan dialog closes and a connection-failure dialog is shown.
            e.printStackTrace();
            if (progress != null)
                progress.cancel();
            PayTools.showDialog(payment.context, "提示",
                    "连接支付服务器失败，请重试！", android.R.drawable.ic_dialog_info);
        }
        return true;
    }
    
    /**
     * Runs on the main thread and does not read result, so the paying dialog appears after every
     * outcome.
     */
    protected void showPayingProgress(Boolean result) {
        if (progress != null)
            progress.cancel();
        // Any dialog already held in payment.progressDialog is dismissed before the new one takes
        // its place.
        payment.dismissProgress();
        payment.progressDialog = PayTools.showProgress(payment.context, null,
                "正在支付", false, true);
    }
    
    

    @Override
    protected Boolean doInBackground(Void... params) {
        return executePayment(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        showPayingProgress(result);
    }

    @Override
    protected void onPreExecute() {
        // The scan dialog is kept in progress so that each later path can cancel it.
        progress = new ProgressDialog(payment.context);
        progress.setMessage("正在扫描安全支付工具...");
        progress.show();
        super.onPreExecute();
    }
}
