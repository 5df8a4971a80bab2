/*
 * Applies a balance query result to the pay screen. It parses the balance into
 * PayConnect.PAY_BALANCE, hides the balance area at zero, and otherwise shows the new amount and
 * refreshes the list.
 */
package com.fenrinor.pay;

import android.content.Context;
import android.view.View;

import com.fenrinor.pay.core.CheckListener;

class BalanceUpdateCallback implements CheckListener {
	final PayView view;
	
	BalanceUpdateCallback(PayView view) {
		this.view = view;
	}
	
	@Override
    public void onChecked(Context context, String balance) {
        // Does nothing until both the list adapter and the balance text exist, which means the
        // selected row has been drawn at least once.
        if (view.payAdapter == null || PayView.balanceText == null) {
            return;
        }
        // An empty result counts as a zero balance, which hides the balance area.
        if (PayTools.isNull(balance)) {// 失败
            balance = "0";
        }
        try {
            PayConnect.PAY_BALANCE = Float.parseFloat(balance);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (PayConnect.PAY_BALANCE == 0) {
            PayView.containerLayout.setVisibility(View.GONE);
        } else {
            PayView.containerLayout.setVisibility(View.VISIBLE);
            if (PayView.balanceText != null) {
                PayView.balanceText.setText("￥" + PayTools.getDecFormat(PayConnect.PAY_BALANCE) + "）");
                view.payAdapter.notifyDataSetChanged();
            }
        }
    }
}
