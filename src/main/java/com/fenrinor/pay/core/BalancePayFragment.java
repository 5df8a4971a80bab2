package com.fenrinor.pay.core;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.fenrinor.pay.PayConnect;
import com.fenrinor.pay.PayResultListener;
import com.fenrinor.pay.PayTools;

/**
 * 余额钱包支付：显示订单金额与钱包余额，确认后用钱包支付（PayConnect.wapsPay）。
 * The wallet pay dialog PayView opens for pay type 5: it shows the amount and the wallet balance and,
 * when the user confirms, pays the order from the wallet (PayConnect.wapsPay). The wallet login and
 * registration screens are not part of the sources.
 */
public class BalancePayFragment extends DialogFragment {

	String tradeId;
	String subject;
	float amount;
	String description;
	String extra;
	String detail;
	PayResultListener listener;

	public static BalancePayFragment newInstance(Context context, String tradeId, String subject, float amount,
			String description, String extra, String detail, PayResultListener listener) {
		BalancePayFragment fragment = new BalancePayFragment();
		fragment.tradeId = tradeId;
		fragment.subject = subject;
		fragment.amount = amount;
		fragment.description = description;
		fragment.extra = extra;
		fragment.detail = detail;
		fragment.listener = listener;
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setTitle("余额钱包")
				.setMessage("订单金额：￥" + PayTools.getDecFormat(amount) + "\n余额：￥" + PayTools.getDecFormat(PayConnect.PAY_BALANCE))
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						PayConnect.getInstance(getActivity()).wapsPay(getActivity(), tradeId, subject, amount, description, extra, detail, listener);
					}
				})
				.setNegativeButton("取消", null)
				.create();
	}
}
