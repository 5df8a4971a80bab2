/*
 * NetworkInterceptor variant built with create(context) that fills the inherited context. It
 * reposts reportError to the UI thread through UiThreadExecutor with no delay. The no-network
 * toast is therefore queued on the main thread, while intercept still throws on the request
 * thread.
 */
package com.fenrinor.android.gzls.cloud;

import android.content.Context;

import org.androidannotations.api.UiThreadExecutor;

/**
 * 在UI线程上报告网络错误。
 */
public final class DelayedNetworkInterceptor extends NetworkInterceptor {
    private Context appContext;

    private DelayedNetworkInterceptor(Context context) {
        appContext = context;
        bindContext();
    }

    public static DelayedNetworkInterceptor create(Context context) {
        return new DelayedNetworkInterceptor(context);
    }

    private void bindContext() {
        context = appContext;
    }

    @Override
    void reportError(final AppError error) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DelayedNetworkInterceptor.super.reportError(error);
            }
        }, 0L);
    }
}
