package com.fenrinor.pay.core;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/** Keeps, for this run, the orders whose wallet balance changed and by which pay type. */
public class BalanceRecorder {

	private static BalanceRecorder instance;
	private final Map<String, Integer> records = new LinkedHashMap<String, Integer>();

	private BalanceRecorder() {
	}

	public static synchronized BalanceRecorder getInstance(Context context) {
		if (instance == null) {
			instance = new BalanceRecorder();
		}
		return instance;
	}

	public synchronized void record(String orderId, int payType) {
		records.put(orderId, payType);
	}
}
