/*
 * Handles a login result for the pay screen. On status 0 it saves the returned name to private
 * preferences. When both name and balance are present, it copies them into PayConnect's shared
 * fields and shows or hides the balance area the same way the balance callbacks do. Other statuses
 * change nothing.
 */
package com.fenrinor.pay;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.fenrinor.pay.core.LoginResultListener;

class PayInfoCallback implements LoginResultListener {
	final PayView view;
	
	PayInfoCallback(PayView view) {
		this.view = view;
	}
	
	@Override
    public void onLoginResult(int status, String name, String balance) {
        if (status == 0) {
            // 成功
            SharedPreferences.Editor editor = view.getSharedPreferences(
                    StringDecoder.decode("N4sKwb1RDpPCtVRGeKhx9f_PP8CJaFg6"),
                    Context.MODE_PRIVATE).edit();
            // The name is committed before the empty check, so an empty name is still written to
            // preferences.
            editor.putString(StringDecoder.decode(PayConfig.PREF_PAY_NAME), name);
            editor.commit();
            
            if(PayTools.isNull(name)){
            	return;
            }
            
            // 开始刷新余额
            if (PayTools.isNull(balance)) {// 失败
                return;
            }
            try {
                // PAY_NAME is set before parsing, so an unparsable balance still updates the name
                // but keeps the old balance.
                PayConnect.PAY_NAME = name;
                PayConnect.PAY_BALANCE = Float.parseFloat(balance);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Zero, including a zero left from an earlier failure, hides the balance area.
            if (PayConnect.PAY_BALANCE == 0) {
                PayView.containerLayout.setVisibility(View.GONE);
            } else {
                PayView.containerLayout.setVisibility(View.VISIBLE);
                if (PayView.balanceText != null) {
                    PayView.balanceText.setText("￥" + PayTools.getDecFormat(PayConnect.PAY_BALANCE) + "）");
                    view.payAdapter.notifyDataSetChanged();
                }
            }
        } else if(status == 1){
        	return;
        }
    }
}
