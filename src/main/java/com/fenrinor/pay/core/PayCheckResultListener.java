package com.fenrinor.pay.core;

/** Answer of a wallet balance check: the balance, or empty when it failed. */
public interface PayCheckResultListener {
	void onCheckResult(String balance);
}
