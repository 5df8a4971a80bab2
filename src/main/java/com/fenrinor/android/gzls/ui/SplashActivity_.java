/*
 * Splash screen that wires its event bus, server error handler and order client, then sends each
 * startup step to a fixed thread. init_ runs before super.onCreate and requests a full-screen
 * window with no title. The later setContentView binds the version text and ad container and calls
 * initView. Database init and upgrade, device registration and its check, points syncing, the
 * Wanpu order sync and result reporting run on a background executor. Database checking, ad setup,
 * navigation, finishing, the recharge message and the Youmi order sync are queued to the main
 * thread. Every override returns at once, so callers never wait for the step they start.
 */
package com.fenrinor.android.gzls.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.squareup.otto.Subscribe;
import com.fenrinor.android.gzls.R;
import com.fenrinor.android.gzls.bo.PointsRecord;
import com.fenrinor.android.gzls.cloud.ContextServerErrorHandler;
import com.fenrinor.android.gzls.cloud.OrderApiClient;
import com.fenrinor.android.gzls.cloud.EventBus_;
import com.fenrinor.android.gzls.d.OrdersSyncedEvent;
import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SplashActivity_ extends SplashActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped only around init_ and super.onCreate, so this activity registers
        // on its own notifier and the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_splash);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        busRegistrar = EventBus_.getInstance(this);
        errorHandler = ContextServerErrorHandler.create(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // A window feature must be requested before any content view is set, which is why this
        // call sits in init_, ahead of the setContentView call in onCreate.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        payApi = new OrderApiClient(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both lookups return null if activity_splash lacks the id, and initView runs only after
        // both fields are assigned.
        versionText = hasViews.internalFindViewById(R.id.version_tv);
        adContainer = hasViews.internalFindViewById(R.id.container);
        initView();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    protected void initDatabase(final boolean force) {
        // The task has zero delay and starts as soon as the executor has a thread. initDatabase
        // returns before the work is done, and force is captured as final so the background body
        // sees the caller's value.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SplashActivity_.super.initDatabase(force);
                } catch (Throwable throwable) {
                    // A failure on the worker thread goes to the default uncaught handler, so it
                    // is reported like a crash instead of being lost with the task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
    }

    @Override
    void checkDatabase() {
        // Queued to the main thread with zero delay and no try/catch, so an exception here
        // propagates like one from any main-thread call.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SplashActivity_.super.checkDatabase();
            }
        }, 0L);
    }

    @Override
    void upgradeDatabase() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SplashActivity_.super.upgradeDatabase();
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
    }

    @Override
    void registerDevice() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SplashActivity_.super.registerDevice();
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
    }

    @Override
    void showRechargeSuccess(final String message) {
        // message is captured as final so the queued runnable shows exactly the text that was
        // passed in.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SplashActivity_.super.showRechargeSuccess(message);
            }
        }, 0L);
    }

    @Override
    void syncBmobPoints() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SplashActivity_.super.syncBmobPoints();
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
    }

    @Override
    void syncYoumiOrders() {
        // Unlike syncWanpuOrders, this sync is queued to the main thread, so its body must not
        // block.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SplashActivity_.super.syncYoumiOrders();
            }
        }, 0L);
    }

    @Override
    void syncWanpuOrders() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SplashActivity_.super.syncWanpuOrders();
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
    }

    @Override
    void checkAdAndNavigate() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SplashActivity_.super.checkAdAndNavigate();
            }
        }, 0L);
    }

    @Override
    void initAd() {
        // Queued to the main thread in the same way as checkAdAndNavigate and scheduleFinish.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SplashActivity_.super.initAd();
            }
        }, 0L);
    }

    @Override
    protected void scheduleFinish() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SplashActivity_.super.scheduleFinish();
            }
        }, 0L);
    }

    @Override
    void checkDeviceRegistration() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SplashActivity_.super.checkDeviceRegistration();
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
    }

    @Override
    void reportSyncResult(final PointsRecord record) {
        // record is captured as final and passed unchanged to the background body. The caller gets
        // no result or error back.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SplashActivity_.super.reportSyncResult(record);
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
    }

    @Override
    @Subscribe
    public void onSyncOrdersCompleted(final OrdersSyncedEvent event) {
        super.onSyncOrdersCompleted(event);
    }
}
