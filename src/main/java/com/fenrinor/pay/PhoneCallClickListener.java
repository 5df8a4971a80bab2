/*
 * Click handler that has PayTools, built on the PayView, call a fixed phone number.
 */
package com.fenrinor.pay;

import android.view.View;

class PhoneCallClickListener implements View.OnClickListener {
	final PayView view;
	
	PhoneCallClickListener(PayView view) {
		this.view = view;
	}
	
	@Override
	public void onClick(View v) {
		new PayTools(view).callTel("000000000000");
	}
}
