/*
 * Runnable that shows a long network-error toast using the TenpayRechargeTask's context; it must
 * run on a thread with a looper.
 */
package com.fenrinor.pay;

import android.widget.Toast;

class NetworkErrorToast implements Runnable {
	final TenpayRechargeTask host;
	
	NetworkErrorToast(TenpayRechargeTask host) {
		this.host = host;
	}
	
	@Override
	public void run() {
		Toast.makeText(host.context, "网络异常！请您尝试重新进入支付系统或稍后支付！", Toast.LENGTH_LONG).show();
	}
}
