/*
 * Shows a short toast saying payment is being submitted, on the stored context. Toast needs a
 * thread with a Looper, such as the main thread, to run it.
 */
package com.fenrinor.pay;

import android.content.Context;
import android.widget.Toast;

class SubmitToastRunnable implements Runnable
{
	final PayConnect connect;
	final Context context;

	SubmitToastRunnable(PayConnect connect, Context context)
	{
		super();
		this.connect = connect;
		this.context = context;
	}

	public void run()
	{
		Toast.makeText(context, "\u6B63\u5728\u63D0\u4EA4\u652F\u4ED8\uFF0C\u8BF7\u7A0D\u540E", Toast.LENGTH_SHORT).show();
	}
}
