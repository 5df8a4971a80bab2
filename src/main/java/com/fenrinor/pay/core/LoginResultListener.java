package com.fenrinor.pay.core;

/** Answer of the wallet login: status 0 = logged in, with the wallet name and its balance. */
public interface LoginResultListener {
	void onLoginResult(int status, String name, String balance);
}
