/*
 * When run, shows the balance query task's progress indicator with a loading message on that
 * task's context.
 */
package com.fenrinor.pay;

class LoadingRunnable implements Runnable
{
	final BalanceQueryTask task;

	LoadingRunnable(BalanceQueryTask task)
	{
		super();
		this.task = task;
	}

	public void run()
	{
		task.progress.show(task.context, "\u52A0\u8F7D\u4E2D\uFF0C\u8BF7\u7A0D\u540E...");
	}
}
