/*
 * Holds one non-cancelable progress dialog: show creates and displays it, setMessage updates it,
 * and dismiss closes and forgets it.
 */
package com.fenrinor.pay.core;

import android.app.ProgressDialog;
import android.content.Context;

/** A small progress dialog: show(context, message), setMessage, dismiss. */
public class PayAction {

	private ProgressDialog dialog;

	public PayAction() {
	}

	public void show(Context context, String message) {
		try {
			dialog = new ProgressDialog(context);
			dialog.setMessage(message);
			dialog.setCancelable(false);
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setMessage(String message) {
		if (dialog != null) {
			dialog.setMessage(message);
		}
	}

	public void dismiss() {
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Cleared even when dismiss threw, so later setMessage calls do nothing until show runs
		// again.
		dialog = null;
	}
}
