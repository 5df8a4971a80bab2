package com.fenrinor.pay.core;

import com.fenrinor.pay.PayView;

/** The pay screen's dialog helper; PayView only creates it. */
public class DialogButtonFactory {

	final PayView view;

	public DialogButtonFactory(PayView view) {
		this.view = view;
	}
}
