/*
 * Runs a server check request on a background thread and turns the reply into a Boolean through
 * connect.parseResponse, which is handed to onVerified on the UI thread. When the device is online
 * but the reply is missing or lacks the success marker, the shared cached strings and connection
 * parameters are cleared.
 */
package com.fenrinor.pay;

import android.os.AsyncTask;

class PayCheckTask extends AsyncTask<Void, Integer, Boolean> {

	final PayConnect connect;

	PayCheckTask(PayConnect connect) {
		super();
		this.connect = connect;
	}

	protected Boolean verifyInBackground(Void... args) {

		String response = PayConnect.httpRequester.request(StringDecoder.baseUrl() + StringDecoder.decode(PayStrings.PATH_CHECK), PayConnect.connectParams);

		// 当服务端接口出错时,需要清除该联网成功的标志
		if (new PayTools(connect.context).isConnect()) {
			if (response == null || !response.contains(StringDecoder.decode(PayStrings.RESPONSE_OK))) {
				StringDecoder.clearCache();
				PayConnect.connectParams = "";
				connect.encodedParams = "";
			}
		}

		boolean result = false;
		// A null reply skips parsing, so the task yields false.
		if (response != null) {
			result = connect.parseResponse(response);
		}
		return result;
	}

	protected void onVerified(Boolean result) {
	}

	@Override
	protected Boolean doInBackground(Void... params) {

		return verifyInBackground(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		onVerified(result);
	}

}
