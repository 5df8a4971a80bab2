/*
 * Click handler for one row of the payment-method list. It starts payment with PayView's current
 * order fields and the row index. When the order id is empty, it instead shows a timeout alert
 * whose button closes the screen.
 */
package com.fenrinor.pay;

import android.app.AlertDialog;
import android.view.View;

import java.util.List;

class PayClickListener implements View.OnClickListener {
	final PayView view;
	
	int index;
	List items;
	
	PayClickListener(PayView view, int index, List items) {
		this.view = view;
		this.index = index;
		this.items = items;
	}
	
	@Override
	public void onClick(View v) {
        if (PayTools.isNull(view.orderId)) {
            new AlertDialog.Builder(view)
                    .setTitle("提示")
                    .setMessage("订单已超时，请返回重试")
                    .setPositiveButton("确定",
                            new DialogDismissListener(this)).create().show();
        } else {
            // index and items, which the adapter fills with its key list, tell pay which row was
            // tapped.
            view.pay(view, view.orderId, view.subject, view.amount, view.description,
                    view.detail, view.extraInfo, PayView.payResultListener, index, items);
        }
	}
}
