/*
 * Holds one payment order and builds its parameter string, drawing the tokens, merchant key and
 * private key from either PayConnect or BalanceConnect. The constructor used decides the source: a
 * non-null balanceListener selects BalanceConnect in signParams, buildParams and
 * hasValidCredentials, and PayConnect otherwise. startPay copies the order fields into the
 * instance and then starts an AlipayTask on it, so the fields are in place before that task reads
 * them. merchantKey is static, so the most recent constructor call sets it for every instance.
 */
package com.fenrinor.pay;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PayRequest {

    Context context;

    com.fenrinor.pay.core.PayCallback balanceListener;

    /**
     * Shared by all instances; each constructor overwrites it, and buildParams replaces an empty
     * value with a decoded default.
     */
    private static String merchantKey = "";

    String orderNo;
    String subject = "";
    String remark = "";
    float amount;
    String body = "";
    String attach = "";
    String notifyUrl;
    String returnUrl;
    String callbackUrl;
    String payKey;
    String ext;

    PayResultListener resultListener;

    ProgressDialog progressDialog = null;

    Handler handler = new AlipayResultHandler(this);

    public PayRequest(Context context, PayResultListener listener) {
        super();
        this.context = context;
        this.resultListener = listener;

        merchantKey = PayConnect.merchantKey;
        // Looper.prepare throws when the thread already has a Looper, so it is only called when
        // myLooper() returns null.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
    }

    public PayRequest(Context context, com.fenrinor.pay.core.PayCallback listener) {
        super();
        this.context = context;
        this.balanceListener = listener;
        merchantKey = BalanceConnect.merchantKey;
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
    }

    /**
     * Only content is passed to RsaSignUtil; the key comes from BalanceConnect when a balance
     * callback was given, else from PayConnect.
     */
    final String signParams(String header, String content) {

        String key = null;
        if (this.balanceListener != null) {
            key = BalanceConnect.privateKey;
        } else {
            key = PayConnect.privateKey;
        }

        return RsaSignUtil.sign(content, key);
    }

    /**
     * Nulling the field after dismiss makes a second call do nothing; an exception from dismiss is
     * printed and not rethrown.
     */
    final void dismissProgress() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Produces name"value" pairs joined by '&' in a fixed order: token one, token two, remark,
     * body, attach, amount, merchant key. For example, amount 1.5f is written through float string
     * concatenation as "1.5". Values are inserted as given, with no escaping of quotes or '&'.
     */
    final String buildParams() {
        // 组合参数
        String encodedParams = "";

        if (this.balanceListener != null) {

            encodedParams = StringDecoder.decode(PayStrings.PARAM_TOKEN_ONE) + "\"" + BalanceConnect.tokenOne + "\"";
            encodedParams += "&";
            encodedParams += StringDecoder.decode(PayStrings.PARAM_TOKEN_TWO) + "\"" + BalanceConnect.tokenTwo + "\"";
            encodedParams += "&";

        } else {
            encodedParams = StringDecoder.decode(PayStrings.PARAM_TOKEN_ONE) + "\"" + PayConnect.tokenOne + "\"";
            encodedParams += "&";
            encodedParams += StringDecoder.decode(PayStrings.PARAM_TOKEN_TWO) + "\"" + PayConnect.tokenTwo + "\"";
            encodedParams += "&";
        }

        encodedParams += StringDecoder.decode(PayStrings.PARAM_REMARK) + "\"" + remark + "\"";
        encodedParams += "&";

        // An empty body or attach is replaced in the field itself, so later reads of body and
        // attach also see the placeholder text.
        if (PayTools.isNull(body)) {
            body = "暂无描述！";
        }
        encodedParams += StringDecoder.decode(PayStrings.PARAM_BODY) + "\"" + body + "\"";
        encodedParams += "&";
        if (PayTools.isNull(attach)) {
            attach = "暂无描述！";
        }
        encodedParams += StringDecoder.decode(PayStrings.PARAM_ATTACH) + "\"" + attach + "\"";
        encodedParams += "&";
        encodedParams += StringDecoder.decode(PayStrings.PARAM_AMOUNT) + "\"" + amount + "\"";
        encodedParams += "&";
        if (PayTools.isNull(merchantKey)) {
            merchantKey = StringDecoder.decode(PayStrings.DEFAULT_MERCHANT_KEY);
        }
        encodedParams += StringDecoder.decode(PayStrings.PARAM_MERCHANT_KEY) + "\"" + merchantKey + "\"";

        return encodedParams;
    }

    final String buildHeader() {

        String encodedParams = StringDecoder.decode(PayStrings.HEADER_KEY) + "\"" + StringDecoder.decode(PayStrings.HEADER_VALUE) + "\"";

        return encodedParams;
    }

    /**
     * ext is not set here, so it keeps whatever an earlier call stored, which is null on a new
     * instance.
     */
    public void startPay(String orderNo, String subject, String remark, float amount, String body, String attach, String notifyUrl, String returnUrl, String callbackUrl, String _payKey) {
        this.subject = subject;
        this.remark = remark;
        this.amount = amount;
        this.body = body;
        this.attach = attach;
        this.orderNo = orderNo;
        this.notifyUrl = notifyUrl;
        this.returnUrl = returnUrl;
        this.callbackUrl = callbackUrl;
        this.payKey = _payKey;
        AlipayTask pay = new AlipayTask(this);
        pay.execute();
    }

    public void startPay(String orderNo, String subject, String remark, float amount, String body, String attach, String notifyUrl, String returnUrl, String callbackUrl, String _payKey, String ext) {
        this.subject = subject;
        this.remark = remark;
        this.amount = amount;
        this.body = body;
        this.attach = attach;
        this.orderNo = orderNo;
        this.notifyUrl = notifyUrl;
        this.returnUrl = returnUrl;
        this.callbackUrl = callbackUrl;
        this.payKey = _payKey;
        this.ext = ext;
        AlipayTask pay = new AlipayTask(this);
        pay.execute();
    }

    /**
     * True only when both tokens from the chosen connect class are non-null and non-empty; the
     * first missing one returns false at once.
     */
    public boolean hasValidCredentials() {
        String token1;
        String token2;
        if (balanceListener != null) {
            token1 = BalanceConnect.tokenOne;
            token2 = BalanceConnect.tokenTwo;
            if (token1 == null) {
                return false;

            } else if (token1.length() <= 0) {
                return false;

            } else if (token2 == null) {
                return false;

            } else if (token2.length() <= 0) {
                return false;

            }
        } else {
            token1 = PayConnect.tokenOne;
            token2 = PayConnect.tokenTwo;
            if (token1 == null) {
                return false;

            } else if (token1.length() <= 0) {
                return false;

            } else if (token2 == null) {
                return false;

            } else if (token2.length() <= 0) {
                return false;

            }
        }
        return true;
    }

}
