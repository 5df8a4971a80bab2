package com.fenrinor.pay.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.fenrinor.pay.PayResultListener;
import com.fenrinor.pay.core.LoginResultListener;
import com.fenrinor.pay.core.RegistResultListener;

/**
 * 支付失败提示：显示失败原因，确定后把结果（失败码）回调给应用。
 * Tells the user the order was not paid and, on OK, reports the failure code to the app.
 * (The wallet login/registration it could offer is not part of the sources; those listeners are unused.)
 */
public class PayFailDialog {

	public void show(final Context context, boolean hasPayName, boolean cancelable, final String orderId, final String code,
			final String msg, final String payMode, float price, final String goodsName, String title,
			final PayResultListener listener, LoginResultListener loginListener, RegistResultListener registListener) {
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(msg)
				.setCancelable(cancelable)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							listener.onPayFinish(context, orderId, Integer.parseInt(code), msg, Integer.parseInt(payMode), 0.0f, goodsName);
						}
					}
				})
				.show();
	}
}
