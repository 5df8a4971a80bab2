package com.fenrinor.pay.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.fenrinor.pay.PayResultListener;
import com.fenrinor.pay.PayTools;
import com.fenrinor.pay.core.LoginResultListener;
import com.fenrinor.pay.core.RegistResultListener;

/**
 * 实付金额大于订单金额时的提示：显示两个金额，确定后按订单已付回调（订单金额）。
 * Shown when the server says more was paid than the order amount: it shows both amounts and, on OK,
 * reports the order as paid (code 0, the order amount), as PayStatusTask does when the amounts agree.
 * (The wallet login/registration it could offer is not part of the sources; those listeners are unused.)
 */
public class AmountMismatchDialog {

	public void show(final Context context, boolean hasPayName, final String orderId, String status, final String msg,
			final String payMode, float paid, final float amount, final String goodsName,
			final PayResultListener listener, LoginResultListener loginListener, RegistResultListener registListener) {
		new AlertDialog.Builder(context)
				.setTitle("提示")
				.setMessage("实付金额：￥" + PayTools.getDecFormat(paid) + "\n订单金额：￥" + PayTools.getDecFormat(amount))
				.setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							listener.onPayFinish(context, orderId, 0, msg, Integer.parseInt(payMode), amount, goodsName);
						}
					}
				})
				.show();
	}
}
