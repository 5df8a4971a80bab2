/*
 * On click, checks the card serial and password that were typed in, and shows a toast if they are
 * empty or the wrong length. Otherwise it hands the order fields captured at construction, plus
 * the shared Denomination.selectedAmount, to the BalanceConnect singleton's startPayTask. Only the
 * two text inputs and the static amount are read at click time.
 */
package com.fenrinor.pay;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.fenrinor.pay.core.PayCallback;

final class PayButtonListener implements android.view.View.OnClickListener {
 final EditText serialInput;
 final EditText passwordInput;
 final Context context;
 final Dialog dialog;
 final String userId;
 final String orderNo;
 final String notifyUrl;
 final String returnUrl;
 final String remark;
 final float amount;
 final PayCallback callback;

 PayButtonListener(EditText serialInput, EditText passwordInput, Context context, Dialog dialog, String userId, String orderNo, String notifyUrl, String returnUrl, String remark, float amount, PayCallback listener) {
  super();
  this.serialInput = serialInput;
  this.passwordInput = passwordInput;
  this.context = context;
  this.dialog = dialog;
  this.userId = userId;
  this.orderNo = orderNo;
  this.notifyUrl = notifyUrl;
  this.returnUrl = returnUrl;
  this.remark = remark;
  this.amount = amount;
  callback = listener;
 }

 public void onClick(View view)
 {
  String serialStr = serialInput.getText().toString();
  String passwordStr = passwordInput.getText().toString();
  // Emptiness is checked first. Two length shapes then pass: a serial of 15 to 19 characters with
  // a password of 17 to 21, or a serial of exactly 10 with a password of exactly 8. For example,
  // 16 and 18 pass, while 10 and 9 fail both shapes and show the length toast.
  if ((PayTools.isNull(serialStr)) || (PayTools.isNull(passwordStr))) {
   Toast.makeText(context, "请输入充值卡序列号及密码", Toast.LENGTH_LONG).show();
  } else if ((!(serialStr.length() >= 15) || !(serialStr.length() < 20) || !(passwordStr.length() >= 17) || !(passwordStr.length() < 22)) && (!(serialStr.length() == 10) || !(passwordStr.length() == 8)))
   Toast.makeText(context, "充值卡序列号或密码位数不正确", Toast.LENGTH_LONG).show();
  else {
   BalanceConnect balanceconnect = BalanceConnect.getInstance(context);
   // The denomination is whatever DenominationSpinnerListener last stored, and amount is boxed to
   // Float for the call.
   balanceconnect.startPayTask(context, dialog, userId, orderNo, serialStr, passwordStr, Denomination.selectedAmount, notifyUrl, returnUrl, remark, Float.valueOf(amount), callback);
  }
 }
}
