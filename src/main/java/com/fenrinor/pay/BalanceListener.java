/*
 * Takes the balance string from a balance check, stores it in the shared PayConnect.PAY_BALANCE,
 * hides PayView's balance area when the value is zero, and otherwise shows it with the new amount
 * and refreshes the list.
 */
package com.fenrinor.pay;

import android.view.View;

import com.fenrinor.pay.core.PayCheckResultListener;

class BalanceListener implements PayCheckResultListener {
	final PayView view;
	
	BalanceListener(PayView view) {
		this.view = view;
	}
	
	@Override
    public void onCheckResult(String balance) {
        if (PayTools.isNull(balance)) {// 失败
            return;
        }
        try {
            // A string that cannot be parsed leaves the previous balance in place, and that
            // balance decides visibility.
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
