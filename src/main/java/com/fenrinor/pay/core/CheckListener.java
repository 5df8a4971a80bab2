package com.fenrinor.pay.core;

import android.content.Context;

/** Answer of the wallet balance query (also named common.CheckListener): the balance, or "" when it failed. */
public interface CheckListener {
	void onChecked(Context context, String balance);
}
