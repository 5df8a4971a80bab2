/*
 * Stand-in for Tenpay's TenpayServiceHelper (the Tenpay payment service app; not served, not to be had here).
 * No Tenpay service is installed: isTenpayServiceInstalled answers false, installing it is cancelled
 * at once, and pay() answers unpaid (result code "-1" in the message's obj). No money is taken.
 */
package com.tenpay.android.service;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import java.util.Map;

public class TenpayServiceHelper {

    public TenpayServiceHelper(Context context) {
    }

    public void setLogEnabled(boolean enabled) {
    }

    public boolean isTenpayServiceInstalled(int version) {
        return false;
    }

    /** Nothing can be installed here: the install is cancelled. */
    public void installTenpayService(DialogInterface.OnCancelListener listener, String param) {
        if (listener != null) {
            listener.onCancel(null);
        }
    }

    /** Answers unpaid: sends message what with obj "-1" to the handler. */
    public void pay(Map<String, String> params, Handler handler, int what) {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(what, "-1"));
        }
    }
}
