/*
 * Fetches the device balance from the server in the background and reports it to a CheckListener
 * on the main thread. queryBalance builds the parameters from an encoded session id and retries
 * the request while the reply is empty or "0"; the last reply stays in response. handleResult
 * parses that reply as XML, checks the code and message tags, and passes the balance or an empty
 * string to the callback. The PayAction progress is dismissed on each path.
 */
package com.fenrinor.pay;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.fenrinor.pay.core.CheckListener;
import com.fenrinor.pay.core.PayAction;

import org.w3c.dom.Document;

public class BalanceQueryTask extends AsyncTask<Void, Integer, Boolean> {
	final PayConnect connect;
    PayAction progress;
    CheckListener callback;
    Context context;
    /**
     * Holds the last server reply and starts empty. The background loop writes it, and
     * handleResult reads it on the main thread.
     */
    String response = "";
    
    public BalanceQueryTask(PayConnect payConnect, Context context, CheckListener callback) {
        this.connect = payConnect;
        this.context = context;
        this.callback = callback;
        this.progress = new PayAction();
	}
    
    protected Boolean queryBalance(Void... params) {
        try {
            StringBuffer sb = new StringBuffer();
            sb.append(StringDecoder.decode(PayConfig.BALANCE_QUERY_PARAMS));
            String userCode = StringDecoder.decode("5qNBMgKfurbO63QyiPnRyQ==");
            // The session id, run through PayTools.getDesEncodeString with the decoded second
            // argument, completes the parameter string after the fixed query parameters.
            sb.append(PayTools.getDesEncodeString(PayConnect.SESSIONID, userCode));
            String serverParams = sb.toString().trim();
            int count = 0;
            // count is incremented in the test, so the body runs with count 1 to 20: at most 20
            // requests. The inner count <= 20 check is always true, so even the last failed try
            // waits two seconds, which is up to about 40 seconds in all.
            while (count++ < 20) {
                try {
                    // 根据查询参数取得查询结果
                    response = PayConnect.httpRequester.request(StringDecoder.getServerUrl(), serverParams);
                } catch (Exception e) {
                	// A request that throws is treated like an empty reply and retried.
                	response = "";
                    e.printStackTrace();
                }
                if (PayTools.isNull(response) || "0".equals(response)) {
                    if (count <= 20) {
                        Thread.sleep(2000);
                    }
                    continue;
                } else {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Always returns false. onPostExecute judges the outcome from response alone.
        return false;
    }
    
    protected void handleResult(Boolean result) {
        try {
            if (PayTools.isNull(response)) {
                if (progress != null) {
                    progress.dismiss();
                }
                PayTools.showDialog(context, "提示", "设备余额查询失败！",
                        android.R.drawable.ic_dialog_info);
                return;
            }
            // If buildDocument yields null, no callback fires and only the progress is dismissed.
            Document resDoc = PayTools.buildDocument(response);
            if (resDoc != null && resDoc.getElementsByTagName(StringDecoder.decode(PayConfig.TAG_CODE)) != null)
            {
                String code = PayTools.getNodeTrimValue(resDoc
                        .getElementsByTagName(StringDecoder.decode(PayConfig.TAG_CODE)));
                String msg = PayTools.getNodeTrimValue(resDoc
                        .getElementsByTagName(StringDecoder.decode(PayConfig.TAG_MSG)));
                String balance = PayTools.getNodeTrimValue(resDoc
                        .getElementsByTagName(StringDecoder.decode(PayConfig.TAG_BALANCE)));
                // Both code and message must be non-empty; otherwise the callback is not called at
                // all.
                if (!PayTools.isNull(code) && !PayTools.isNull(msg)) {
                    // A success code passes the balance text, which may itself be empty. Any other
                    // code passes an empty string, which BalanceUpdateCallback treats as zero.
                    if (StringDecoder.decode(PayConfig.CODE_SUCCESS).equals(code)) {
                        // 成功
                        if (callback != null) {
                            callback.onChecked(context, balance);
                        }
                    } else {
                        if (callback != null) {
                            callback.onChecked(context, "");
                        }
                    }
                }
            }
            if (progress != null) {
                progress.dismiss();
            }
        } catch (Exception e) {
            if (progress != null) {
                progress.dismiss();
            }
            e.printStackTrace();
            PayTools.showDialog(
                    context, "提示", "设备余额查询失败！",
                    android.R.drawable.ic_dialog_info);
        }
    }
    
	@Override
	protected Boolean doInBackground(Void... params) {
		return queryBalance(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		handleResult(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The Handler is created on the main thread because onPreExecute runs there, so
		// LoadingRunnable starts the loading indicator just after this method returns.
		new Handler().post(new LoadingRunnable(this));
	}
}
