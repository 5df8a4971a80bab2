/*
 * Shows a long network-error toast on the task's context; it is posted to the UI thread through
 * runOnUiThread.
 */
package com.fenrinor.pay;

import android.widget.Toast;

class NetworkErrorRunnable implements Runnable { 
	final SubmitOrderTask myTask;
	
	NetworkErrorRunnable(SubmitOrderTask task) {
		myTask = task;
	}

	@Override
	public void run() {
		Toast.makeText(myTask.context, "网络异常！请您尝试重新进入支付系统或稍后支付！", 
				Toast.LENGTH_LONG).show();
	}
}
