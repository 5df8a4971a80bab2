/*
 * Click handler that finishes the PayView activity when its view is tapped.
 */
package com.fenrinor.pay;

import android.view.View;

class FinishViewClickListener implements View.OnClickListener {
	final PayView view;
	
	FinishViewClickListener(PayView view) {
		this.view = view;
	}
	
	@Override
	public void onClick(View v) {
		view.finish();
	}
	
}
