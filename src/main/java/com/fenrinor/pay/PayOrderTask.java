/*
 * Submits a UnionPay order in the background and passes the returned trade number to the UnionPay
 * plugin. onPreExecute posts a ShowProgressRunnable, which creates the progress dialog.
 * doInBackground builds the order query from the shared encoded base parameters plus this order's
 * fields, and stores the server reply in response. onPostExecute parses that reply as XML and then
 * starts the plugin, shows a retry dialog or passes the server's code to the listener. The Boolean
 * result carries no outcome; response does.
 */
package com.fenrinor.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.w3c.dom.Document;

class PayOrderTask extends AsyncTask {
    float amount;
    String errorMessage;
    String orderId;
    String outTradeNo;
    String payType;
    ProgressDialog progressDialog;
    String productDesc;
    String productName;
    PayResultListener resultListener;
    String response;
    String subject;
    final PayConnect payConnect;
    Context context;
    String timestamp;
    String remark;
    String randomKey;

    /**
     * Every string field is first set to an empty string, so fields the caller does not supply
     * (response, outTradeNo, randomKey, timestamp, errorMessage) start empty rather than null.
     */
    public PayOrderTask(PayConnect connect, Context context, String orderId, String subject, float amount, String productName, String productDesc, String payType, PayResultListener resultListener) {
        this.payConnect = connect;
        this.response = "";
        this.orderId = "";
        this.subject = "";
        this.amount = 0.0F;
        this.productName = "";
        this.productDesc = "";
        this.payType = "";
        this.outTradeNo = "";
        this.remark = "";
        this.randomKey = "";
        this.timestamp = "";
        this.errorMessage = "";
        this.context = context;
        this.orderId = orderId;
        this.subject = subject;
        this.amount = amount;
        this.productName = productName;
        this.productDesc = productDesc;
        this.payType = payType;
        this.resultListener = resultListener;
    }

    /**
     * Appends fields in a fixed order: time, nonce key, out-trade number, order id, subject,
     * amount and pay type, each DES-encoded with the same decoded key, then product name and
     * description. On an exception its message goes to errorMessage and response keeps its earlier
     * value. Returns false on every path.
     */
    protected Boolean requestOrder(Void... params) {
        try {
            String baseParams = payConnect.encodedParams;
            // Reuses the shared encodedParams when present, otherwise rebuilds them from the
            // context.
            if(PayTools.isNull(baseParams)) {
                baseParams = payConnect.buildPayParams(this.context);
            }
            // The nonce, trade number and timestamp are created anew on each call, so each request
            // carries fresh values.
            this.randomKey = StringDecoder.newNonce();
            this.outTradeNo = PayTools.getOutTradeNo();
            this.timestamp = new SimpleDateFormat(StringDecoder.decode(PayKeys.DATE_PATTERN)).format(new Date());
            String withTime = baseParams + StringDecoder.decode(PayKeys.PARAM_TIME) + PayTools.getDesEncodeString(this.timestamp, StringDecoder.decode("5qNBMgKfurbO63QyiPnRyQ=="));
            String withKey = withTime + StringDecoder.decode(PayKeys.PARAM_KEY) + PayTools.getDesEncodeString(this.randomKey, StringDecoder.decode("5qNBMgKfurbO63QyiPnRyQ=="));
            String withTradeNo = withKey + StringDecoder.decode(PayKeys.PARAM_OUT_TRADE_NO) + PayTools.getDesEncodeString(this.outTradeNo, StringDecoder.decode("5qNBMgKfurbO63QyiPnRyQ=="));
            String withOrderId = withTradeNo + StringDecoder.decode(PayKeys.PARAM_ORDER_ID) + PayTools.getDesEncodeString(this.orderId, StringDecoder.decode("5qNBMgKfurbO63QyiPnRyQ=="));
            String withSubject = withOrderId + StringDecoder.decode(PayKeys.PARAM_SUBJECT) + PayTools.getDesEncodeString(this.subject, StringDecoder.decode("5qNBMgKfurbO63QyiPnRyQ=="));
            // The amount is sent as Java's float text, so 6.0F becomes "6.0".
            String withAmount = withSubject + StringDecoder.decode(PayKeys.PARAM_AMOUNT) + PayTools.getDesEncodeString("" + this.amount, StringDecoder.decode("5qNBMgKfurbO63QyiPnRyQ=="));
            String withPayType = withAmount + StringDecoder.decode(PayKeys.PARAM_PAY_TYPE) + PayTools.getDesEncodeString(this.payType, StringDecoder.decode("5qNBMgKfurbO63QyiPnRyQ=="));
            // Name and description are URL-encoded as UTF-8 instead of DES-encoded.
            String withName = withPayType + StringDecoder.decode(PayKeys.PARAM_PRODUCT_NAME) + URLEncoder.encode(this.productName, "UTF-8");
            String query = withName + StringDecoder.decode(PayKeys.PARAM_PRODUCT_DESC) + URLEncoder.encode(this.productDesc, "UTF-8");
            // This is a blocking HTTP call on the background thread. If it throws, response stays
            // as the empty string set in the constructor.
            this.response = PayConnect.httpRequester.request(HostConfig.orderUrl(), query);
        } catch (Exception e) {
            e.printStackTrace();
            this.errorMessage = e.getMessage();
        }

        return Boolean.valueOf(false);
    }

    /**
     * Runs on the UI thread. An empty reply shows the connection-failure dialog and a missing
     * document shows a short toast. Code 0000 with a trade number launches the UnionPay plugin in
     * mode "00", while 0000 without one shows the submit-failure dialog. Any other code goes to
     * the listener with pay mode 6 and price 0.
     */
    protected void onPostExecute(Boolean result) {
        try {
            // Checked for null because the dialog is only created when the posted
            // ShowProgressRunnable runs.
            if(this.progressDialog != null) {
                this.progressDialog.cancel();
            }

            if(PayTools.isNull(this.response)) {
                PayTools.showDialog(this.context, "提示", "连接支付服务器失败，请重试。", android.R.drawable.ic_dialog_info);
                return;
            }

            Document document = PayTools.buildDocument(this.response);
            if(document == null || document.getElementsByTagName(StringDecoder.decode(PayKeys.TAG_RESULT_CODE)) == null) {
                Toast.makeText(this.context, "->null", Toast.LENGTH_LONG).show();
                return;
            }

            String resultCode = PayTools.getNodeTrimValue(document.getElementsByTagName(StringDecoder.decode(PayKeys.TAG_RESULT_CODE)));
            String resultMessage = PayTools.getNodeTrimValue(document.getElementsByTagName(StringDecoder.decode(PayKeys.TAG_RESULT_MESSAGE)));
            String goodsName = PayTools.getNodeTrimValue(document.getElementsByTagName(StringDecoder.decode(PayKeys.TAG_PRODUCT_NAME)));
            String tradeNumber = PayTools.getNodeTrimValue(document.getElementsByTagName(StringDecoder.decode(PayKeys.TAG_TRADE_NUMBER)));
            if(!PayTools.isNull(resultCode) && "0000".equals(resultCode)) {
                if(!PayTools.isNull(tradeNumber)) {
                    // The cast requires the context to be an Activity; any other context throws
                    // here and ends in the catch below.
                    UPPayAssistEx.startPayByJAR((Activity)this.context, PayActivity.class, (String)null, (String)null, tradeNumber, "00");
                } else {
                    PayTools.showDialog(this.context, "提示", "提交订单失败,请重试！", android.R.drawable.ic_dialog_info);
                }
            } else if(this.resultListener != null) {
                // Integer.parseInt throws on a missing or non-numeric code, which lands in the
                // catch and shows the connection-failure dialog. With a null listener, a non-0000
                // code produces no callback.
                this.resultListener.onPayFinish(this.context, this.orderId, Integer.parseInt(resultCode), resultMessage, 6, 0.0F, goodsName);
            }

            return;
        } catch (Exception e) {
            e.printStackTrace();
            if(this.progressDialog != null) {
                this.progressDialog.cancel();
            }
            PayTools.showDialog(this.context, "提示", "连接支付服务器失败，请重试！", android.R.drawable.ic_dialog_info);
        }
    }

    @Override
    protected Object doInBackground(Object ... params) {
        // Delegates to requestOrder; its return value becomes the argument of onPostExecute.
        return this.requestOrder((Void[])params);
    }

    @Override
    protected void onPostExecute(Object result) {
        // Bridges the raw AsyncTask callback to the typed overload above.
        this.onPostExecute((Boolean)result);
    }

    @Override
    protected void onPreExecute() {
        // The dialog is created by a posted runnable rather than here, so it appears only once the
        // UI handler runs it.
        this.payConnect.uiHandler.post(new ShowProgressRunnable(this));
        super.onPreExecute();
    }
}
