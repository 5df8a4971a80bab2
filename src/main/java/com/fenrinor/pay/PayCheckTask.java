package com.fenrinor.pay;

import android.os.AsyncTask;

class PayCheckTask extends AsyncTask<Void, Integer, Boolean> {

	final PayConnect connect;

	PayCheckTask(PayConnect _this) {
		super();
		this.connect = _this;
	}

	protected Boolean verifyInBackground(Void... args) {

		String _encodedParams = PayConnect.connectParams;

		String urlRequsePayResult = PayConnect.netState.request(StringDecoder.baseUrl() + StringDecoder.decode(PayStrings.PATH_CHECK), _encodedParams);

		// 当服务端接口出错时,需要清除该联网成功的标志
		if (new PayTools(connect.context).isConnect()) {
			if (urlRequsePayResult == null || !urlRequsePayResult.contains(StringDecoder.decode(PayStrings.RESPONSE_OK))) {
				StringDecoder.clearCache();
				PayConnect.connectParams = "";
				connect.encodedParams = "";
			}
		}

		boolean result = false;
		if (urlRequsePayResult != null) {
			result = connect.parseResponse(urlRequsePayResult);
		}
		return result;
	}

	protected void onVerified(Boolean result) {
	}

	@Override
	protected Boolean doInBackground(Void... arg0) {

		return verifyInBackground(arg0);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		onVerified(result);
	}

}
