/*
 * Registration-result listener that ignores the result code, phone and login name it receives.
 */
package com.fenrinor.pay;

import com.fenrinor.pay.core.RegistResultListener;

class EmptyCallback implements RegistResultListener {
	final PayView view;
	
	EmptyCallback(PayView view) {
		this.view = view;
	}
	
	@Override
	public void onRegistResult(String resultCode, String phone, String loginname) {
		return;
	}
}
