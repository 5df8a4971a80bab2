package com.fenrinor.pay;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fenrinor.pay.core.PayCallback;

/**
 * 余额钱包充值的连接对象（PayConnect 的孪生）：充值卡、支付宝、财付通、银联、易联充值的任务都挂在它上面。
 * The wallet top-up twin of PayConnect, with only the members its tasks use. The device and app
 * parameters are PayConnect's; the server pages are hidden (StringDecoder), so no top-up is ever booked.
 */
public final class BalanceConnect {

	static final String TAG = StringDecoder.decode(PayConfig.LOG_TAG);
	static HttpRequester networkHelper;
	static String connectParams = "";
	static String payChannels = "";
	static String tokenOne = "";
	static String tokenTwo = "";
	static String privateKey = "";
	static String tokenFour = "";
	static String merchantKey = "";
	private static BalanceConnect instance;

	Context context;
	final Handler mainHandler;
	String encodedParams = "";
	String appPid = "";
	String deviceId = "";
	String deviceIdCopy = "";
	String tclOrderId = "";
	String tclExtra = "";
	PayCallback callback;
	boolean isReady = true;

	private BalanceConnect(Context context) {
		this.context = context;
		if (Looper.myLooper() == null) {
			Looper.prepare();
		}
		mainHandler = new Handler();
		buildQueryString(context);
		new BalanceCheckTask(this).execute();
	}

	public static BalanceConnect getInstance(Context context) {
		if (networkHelper == null) {
			networkHelper = new HttpRequester(context);
		}
		if (instance == null) {
			instance = new BalanceConnect(context);
		}
		instance.context = context;
		return instance;
	}

	/** The device and app parameters of every request (PayConnect.buildPayParams). */
	String buildQueryString(Context context) {
		PayConnect payConnect = PayConnect.getInstance(context);
		encodedParams = payConnect.buildPayParams(context);
		appPid = payConnect.appPid;
		deviceId = payConnect.deviceId;
		deviceIdCopy = payConnect.deviceIdValue;
		if ("".equals(connectParams)) {
			connectParams = PayConnect.connectParams;
		}
		return encodedParams;
	}

	/** The connect check's answer (as PayConnect.parseResponse); keeps the channel list. */
	boolean isResultSuccess(String response) {
		boolean ok = PayConnect.getInstance(context).parseResponse(response);
		payChannels = PayConnect.payChannelOrder;
		return ok;
	}

	void confirm(String orderNo, int payType) {
		this.isReady = true;
		new ConfirmPayTask(this, context, orderNo, payType).execute();
	}

	/** After UnionPay returns to PayView: poll the top-up order (pay type 6) and book it. */
	public void checkTclResult() {
		new OrderStatusPollTask(this, null, context, tclOrderId, null, null, "6", tclExtra, callback, null).execute();
	}

	/** Recharge-card top-up: the card number goes to the recharge page for the order (RechargeCardTask). */
	public void startPayTask(Context context, Dialog dialog, String userId, String orderNo, String serial, String password,
			int denomination, String notifyUrl, String returnUrl, String remark, Float amount, PayCallback callback) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		new RechargeCardTask(this, context, callback, serial, orderNo).execute();
	}
}
