/*
 * Parses a successful balance result into PayConnect.PAY_BALANCE, then shows or hides PayView's
 * shared balance views and records the order through BalanceRecorder.
 */
package com.fenrinor.pay;

import android.content.Context;

import com.fenrinor.pay.core.BalanceRecorder;
import com.fenrinor.pay.core.PayCallback;

public class BalanceCallback implements PayCallback {

	final PayView view; 
	
	public BalanceCallback(PayView view) {
		this.view = view;
	}

	@Override
	public void onBalanceResult(Context context, int result,
			String error, String recordId, String balance, String orderId,
			int payType) {
		// Any non-zero result is ignored, so the stored balance and the views stay as they were.
		if (result == 0) {
			try {
				// If balance does not parse, PAY_BALANCE keeps its previous value and the
				// visibility check below uses that value.
				PayConnect.PAY_BALANCE = Float.parseFloat(balance);
			} catch (Exception e) {
				e.printStackTrace();
			}
				
			if (PayConnect.PAY_BALANCE == 0F) {
				PayView.containerLayout.setVisibility(android.view.View.GONE);
			} else {
				PayView.containerLayout.setVisibility(android.view.View.VISIBLE);
				if (PayView.balanceText != null) {
					PayView.balanceText.setText("￥" + 
							PayTools.getDecFormat(PayConnect.PAY_BALANCE) + "）");  
				}
			}
			
			BalanceRecorder.getInstance(view).record(orderId, payType); 
		} 								
	}
	
}
