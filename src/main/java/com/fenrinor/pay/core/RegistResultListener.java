package com.fenrinor.pay.core;

/** Answer of the wallet registration. */
public interface RegistResultListener {
	void onRegistResult(String resultCode, String phone, String loginName);
}
