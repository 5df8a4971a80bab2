package com.fenrinor.pay.core;

import com.fenrinor.pay.PayConnect;
import com.fenrinor.pay.PayTools;
import com.fenrinor.pay.PayView;

/** Shows the current wallet balance again in the pay screen's balance row when PayView comes back. */
public class ViewRefresher {

	final PayView view;

	public ViewRefresher(PayView view) {
		this.view = view;
	}

	public void refresh() {
		if (PayView.balanceText != null) {
			PayView.balanceText.setText("￥" + PayTools.getDecFormat(PayConnect.PAY_BALANCE) + "）");
		}
	}
}
