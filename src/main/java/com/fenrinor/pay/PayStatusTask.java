/*
 * Polls the payment-result endpoint for one order and turns the reported status into a listener
 * callback or a dialog. pollPayStatus adds the DES-encoded order number and pay type to the shared
 * base parameters. It then requests up to 20 times with growing sleeps, stopping early on any
 * non-empty reply other than "0", or when payConnect.dialogShown has been set by
 * WxCancelKeyListener. onPostExecute parses the last reply as XML: status 1 means paid, 5 means
 * unpaid, and anything else is reported as code 11. After a cancelled poll, onPostExecute resets
 * dialogShown.
 */
package com.fenrinor.pay;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.fenrinor.pay.dialog.AmountMismatchDialog;
import com.fenrinor.pay.dialog.PayFailDialog;

import org.w3c.dom.Document;

class PayStatusTask extends AsyncTask {
    float amount;
    ProgressDialog progressDialog;
    String remark;
    PayResultListener resultListener;
    String url;
    final PayConnect payConnect;

    String response;
    Context context;
    /**
     * Set to 8 when payType is "8" and to 3 otherwise. At 8, a paid order is reported at once
     * without the amount check.
     */
    int payMode;
    String orderNo;
    String productDesc;
    String productName;
    String payType;
    /**
     * The loop counter is kept as a field; its value picks the sleep length between attempts.
     */
    int retryCount;

    public PayStatusTask(PayConnect connect, String url, float amount, String remark, Context context, String orderNo, String productName, String productDesc, String payType, ProgressDialog progressDialog, PayResultListener resultListener) {
        this.payConnect = connect;
        this.response = "";
        this.orderNo = "";
        this.amount = 0.0F;
        this.url = url;
        this.context = context;
        this.orderNo = orderNo;
        this.remark = remark;
        this.amount = amount;
        this.productDesc = productDesc;
        this.productName = productName;
        this.payType = payType;
        this.progressDialog = progressDialog;
        this.resultListener = resultListener;
    }

    /**
     * Returns false on every path. The outcome is left in response, which is empty or "0" when no
     * result came back.
     */
    protected Boolean pollPayStatus(Void... params) {
        try {
            if("8".equals(this.payType)) {
                this.payMode = 8;
            } else {
                this.payMode = 3;
            }

            String baseParams = this.payConnect.encodedParams;
            if(PayTools.isNull(baseParams)) {
                baseParams = payConnect.buildPayParams(this.context);
            }

            String withOrderNo = baseParams + StringDecoder.decode(PayKeys.PARAM_ORDER_ID) + PayTools.getDesEncodeString(this.orderNo, StringDecoder.decode("5qNBMgKfurbO63QyiPnRyQ=="));
            String query = withOrderNo + StringDecoder.decode(PayKeys.PARAM_RESULT_PAY_TYPE) + PayTools.getDesEncodeString("" + this.payType, StringDecoder.decode("5qNBMgKfurbO63QyiPnRyQ=="));

            // Poll with growing delays until a result arrives or the user cancels
            for(this.retryCount = 0; this.retryCount < 20; ++this.retryCount) {
                try {
                    // A failing request counts as an empty reply, so it is retried rather than
                    // ending the poll.
                    this.response = PayConnect.httpRequester.request(this.url, query);
                } catch (Exception e) {
                    this.response = "";
                    e.printStackTrace();
                }

                // A reply of "0" means no result yet and keeps the loop going.
                if(PayTools.isNull(this.response) || "0".equals(this.response)) {
                    // WxCancelKeyListener sets this when the user backs out of the WeChat page, so
                    // the loop stops at the next empty reply instead of sleeping again.
                    if(this.payConnect.dialogShown) {
                        break;
                    }

                    // Attempts 0-4 wait 5 s, 5-9 wait 10 s and 10-19 wait 20 s, so twenty empty
                    // replies spend 25 + 50 + 200 = 275 s asleep. An interrupted sleep ends the
                    // whole loop through the outer catch.
                    if(this.retryCount < 5) {
                        Thread.sleep(5000L);
                    } else if(this.retryCount < 10) {
                        Thread.sleep(10000L);
                    } else {
                        Thread.sleep(20000L);
                    }
                } else {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return Boolean.valueOf(false);
    }

    /**
     * Runs on the UI thread and reads the reply left by the poll.
     */
    protected void onPostExecute(Boolean result) {
        try {
            if(!PayTools.isNull(this.response) && !"0".equals(this.response)) {
                Document document = PayTools.buildDocument(this.response);
                if(document != null && document.getElementsByTagName(StringDecoder.decode(PayKeys.TAG_ORDER_ID)) != null) {
                    String returnedOrderId = PayTools.getNodeTrimValue(document.getElementsByTagName(StringDecoder.decode(PayKeys.TAG_ORDER_ID)));
                    String payStatus = PayTools.getNodeTrimValue(document.getElementsByTagName(StringDecoder.decode(PayKeys.TAG_PAY_STATUS)));
                    String statusMessage = PayTools.getNodeTrimValue(document.getElementsByTagName(StringDecoder.decode(PayKeys.TAG_STATUS_MESSAGE)));
                    String priceText = PayTools.getNodeTrimValue(document.getElementsByTagName(StringDecoder.decode(PayKeys.TAG_PRICE)));
                    String goodsName = PayTools.getNodeTrimValue(document.getElementsByTagName(StringDecoder.decode(PayKeys.TAG_PRODUCT_NAME)));
                    String paidText = PayTools.getNodeTrimValue(document.getElementsByTagName(StringDecoder.decode(PayKeys.TAG_PAID_AMOUNT)));

                    float price;
                    // An unpaid order (status 5) gets price 0 without parsing. Any other status
                    // needs a parseable price, otherwise the parse throws into the catch, which
                    // only cancels the dialog.
                    if("5".equals(payStatus)) {
                        price = 0.0F;
                    } else {
                        price = Float.parseFloat(priceText);
                    }

                    float paidAmount;
                    // The paid amount is only read for status 1 and is 0 otherwise.
                    if("1".equals(payStatus)) {
                        paidAmount = Float.parseFloat(paidText);
                    } else {
                        paidAmount = 0.0F;
                    }

                    if("1".equals(payStatus)) {
                        if(this.progressDialog != null) {
                            this.progressDialog.cancel();
                        }

                        // In WeChat mode 8, success is reported right away with the server price,
                        // without comparing paid and requested amounts.
                        if(this.payMode == 8) {
                            this.resultListener.onPayFinish(this.context, returnedOrderId, 0, statusMessage, this.payMode, price, goodsName);
                            return;
                        }

                        // This uses exact float comparison. For a request of 6.0, paid 6.0 reports
                        // success and paid 8.0 opens the mismatch dialog. Paid 4.0 matches neither
                        // branch and falls through to the code-11 report below.
                        if(this.amount != paidAmount) {
                            if(paidAmount > this.amount) {
                                // The dialog's first flag is true only when PayConnect.PAY_NAME is
                                // set.
                                if(PayTools.isNull(PayConnect.PAY_NAME)) {
                                    (new AmountMismatchDialog()).show(this.context, false, returnedOrderId, payStatus, statusMessage, "" + this.payMode, paidAmount, this.amount, goodsName, this.resultListener, PayView.getLoginResultListener(), PayView.getRegistResultListener());
                                } else {
                                    (new AmountMismatchDialog()).show(this.context, true, returnedOrderId, payStatus, statusMessage, "" + this.payMode, paidAmount, this.amount, goodsName, this.resultListener, PayView.getLoginResultListener(), PayView.getRegistResultListener());
                                }

                                return;
                            }
                        } else {
                            this.resultListener.onPayFinish(this.context, returnedOrderId, 0, statusMessage, this.payMode, price, goodsName);
                            return;
                        }
                    } else if("5".equals(payStatus)) {
                        if(this.progressDialog != null) {
                            this.progressDialog.cancel();
                        }

                        // The unpaid dialog always reports code 12 with a fixed message and gets
                        // the login and register listeners from PayView.
                        if(PayTools.isNull(PayConnect.PAY_NAME)) {
                            (new PayFailDialog()).show(this.context, false, true, returnedOrderId, "12", "未支付！", "" + this.payMode, price, goodsName, "支付失败", this.resultListener, PayView.getLoginResultListener(), PayView.getRegistResultListener());
                        } else {
                            (new PayFailDialog()).show(this.context, true, true, returnedOrderId, "12", "未支付！", "" + this.payMode, price, goodsName, "支付失败", this.resultListener, PayView.getLoginResultListener(), PayView.getRegistResultListener());
                        }

                        return;
                    }

                    // Reached for any status other than 1 or 5, and for status 1 with a paid
                    // amount below the requested one. Both cases report code 11 with price 0.
                    if(this.progressDialog != null) {
                        this.progressDialog.cancel();
                    }

                    if(this.resultListener != null) {
                        this.resultListener.onPayFinish(this.context, returnedOrderId, 11, statusMessage, this.payMode, 0.0F, goodsName);
                    }
                }
            } else {
                // With no usable reply, a user cancel has its flag cleared for the next payment
                // and no toast is shown. Otherwise a failure toast appears.
                if(this.progressDialog != null) {
                    this.progressDialog.cancel();
                }

                if(this.payConnect.dialogShown) {
                    this.payConnect.dialogShown = false;
                } else {
                    Toast.makeText(this.context, "获取支付状态失败", Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            // Parse failures only cancel the dialog and make no listener call.
            if(this.progressDialog != null) {
                this.progressDialog.cancel();
            }

            e.printStackTrace();
        }

    }

    @Override
    protected Object doInBackground(Object ... params) {
        // Ignores the execute arguments, since pollPayStatus takes none.
        return this.pollPayStatus();
    }

    @Override
    protected void onPostExecute(Object result) {
        this.onPostExecute((Boolean)result);
    }
}
