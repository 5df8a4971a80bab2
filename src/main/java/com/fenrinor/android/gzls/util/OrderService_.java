/*
 * Concrete order service. It sets the error handler, event bus and order API client before the
 * base onCreate runs, and moves each sync method onto a thread. runSync and reportSyncBack run the
 * inherited code on the background executor, while postSyncFinished and notifySyncComplete run it
 * on the main thread.
 */
package com.fenrinor.android.gzls.util;

import android.content.Context;

import com.fenrinor.android.gzls.bo.PointsRecord;
import com.fenrinor.android.gzls.cloud.ContextServerErrorHandler;
import com.fenrinor.android.gzls.cloud.OrderApiClient;
import com.fenrinor.android.gzls.cloud.EventBus_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class OrderService_
        extends OrderService
{

    public static OrderServiceBuilder_ builder(Context context) {
        return new OrderServiceBuilder_(context);
    }

    private void initDependencies() {
        errorHandler = ContextServerErrorHandler.create(this);
        eventBus = EventBus_.getInstance(this);
        orderApi = new OrderApiClient(this);
    }

    @Override
    protected void runSync() {
        // Any Throwable from the background run is passed to the default uncaught-exception
        // handler, together with the worker thread, instead of being lost inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    OrderService_.super.runSync();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void reportSyncBack(final PointsRecord record) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    // record is final so the background task can still use it after reportSyncBack
                    // has returned.
                    OrderService_.super.reportSyncBack(record);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void postSyncFinished() {
        // Runs the inherited method on the main thread with zero delay.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                OrderService_.super.postSyncFinished();
            }

        }, 0L);
    }

    @Override
    void notifySyncComplete(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                OrderService_.super.notifySyncComplete(message);
            }

        }, 0L);
    }

    @Override
    public void onCreate() {
        // Dependencies are assigned first, so the base onCreate and every later sync see them set.
        initDependencies();
        super.onCreate();
    }

    public static class OrderServiceBuilder_
            extends ServiceIntentBuilder<OrderServiceBuilder_>
    {

        public OrderServiceBuilder_(Context context) {
            super(context, OrderService_.class);
        }

    }
}
