/*
 * Binds the app list screen's views and helpers onto the parent activity and routes its loading
 * methods to the right threads. onCreate installs this activity's notifier, calls initialize, runs
 * the parent's onCreate, puts the old notifier back and then sets the layout. The layout call
 * triggers onViewChanged, which fills the view fields by id and then runs the parent's
 * initToolbar, init and initViews in that order. Refresh and load-more run in the background,
 * while setData and setDataDelayed run the parent's code on the UI thread. Download progress
 * events from the bus are passed to the parent.
 */
package com.fenrinor.android.gzls.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.fenrinor.android.gzls.R;
import com.fenrinor.android.gzls.cloud.EventBus_;
import com.fenrinor.android.gzls.d.DownloadProgressEvent;
import com.fenrinor.android.gzls.ui.view.NavigationHelper;
import com.fenrinor.android.gzls.ui.view.ToolbarHelper;

import java.util.List;

public final class MyAppListActivity_ extends MyAppListActivity implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {
    /**
     * Listeners registered during creation; every setContentView overload notifies them.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier viewChangedNotifier = new org.androidannotations.api.view.OnViewChangedNotifier();

    public static IntentBuilder intentBuilder(Context context) {
        return new MyAppListActivity_.IntentBuilder(context);
    }

    /**
     * Must come before the parent's onCreate, so the helper and bus fields are assigned when it
     * runs. The listener joins the notifier that onCreate has made current.
     */
    private void initialize(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
        this.pageLayoutHelper = ToolbarHelper.create(this);
        this.toolbarStyler = NavigationHelper.create(this);
        this.eventBus = EventBus_.getInstance(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return this.findViewById(id);
    }

    /**
     * Fires after each content change, so the lookups and the three parent init calls run again if
     * the layout is replaced. The init calls come after the lookups so that they see the fields
     * set here.
     */
    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews viewFinder) {
        this.coordinatorLayout = (CoordinatorLayout) viewFinder.internalFindViewById(com.fenrinor.android.gzls.R.id.coordinator_layout);
        this.appBarLayout = (AppBarLayout) viewFinder.internalFindViewById(com.fenrinor.android.gzls.R.id.app_bar_layout);
        this.collapsingToolbarLayout = (CollapsingToolbarLayout) viewFinder.internalFindViewById(com.fenrinor.android.gzls.R.id.collapsing_toolbar_layout);
        this.toolbarImage = (ImageView) viewFinder.internalFindViewById(com.fenrinor.android.gzls.R.id.toolbar_iv);
        this.toolbar = (Toolbar) viewFinder.internalFindViewById(com.fenrinor.android.gzls.R.id.toolbar);
        this.tabLayout = (TabLayout) viewFinder.internalFindViewById(com.fenrinor.android.gzls.R.id.tab_layout);
        this.drawerLayout = (DrawerLayout) viewFinder.internalFindViewById(com.fenrinor.android.gzls.R.id.drawer_layout);
        this.navigationView = (NavigationView) viewFinder.internalFindViewById(com.fenrinor.android.gzls.R.id.navigation_view);
        this.recyclerView = (RecyclerView) viewFinder.internalFindViewById(com.fenrinor.android.gzls.R.id.recycler_view);
        this.refreshLayout = (SmartRefreshLayout) viewFinder.internalFindViewById(com.fenrinor.android.gzls.R.id.refresh_layout);
        super.initToolbar();
        super.init();
        super.initViews();
    }

    /**
     * UiThreadExecutor queues the call on the UI thread with zero delay, and this method returns
     * at once. The parent's code later runs with the captured clear flag and list.
     */
    @Override
    protected void setDataDelayed(boolean clear, List data) {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyAppListActivity_.super.setDataDelayed(clear, data);
            }
        }, 0L);
    }

    /**
     * Queued the same way as setDataDelayed, so callers on any thread get the parent's setData run
     * on the UI thread.
     */
    @Override
    protected void setData(boolean clear, List data) {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyAppListActivity_.super.setData(clear, data);
            }
        }, 0L);
    }

    /**
     * The parent's refresh runs on a background thread. Any Throwable it throws is handed to the
     * default uncaught exception handler on that thread.
     */
    @Override
    void onRefresh() {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MyAppListActivity_.super.onRefresh();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }

            }
        });
    }

    /**
     * Load-more follows the same background path as onRefresh.
     */
    @Override
    void onLoadMore() {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MyAppListActivity_.super.onLoadMore();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }

            }
        });
    }

    /**
     * Restoring the earlier notifier right after the parent's onCreate limits the swap to this
     * setup. Setting the layout last starts the view binding.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injected views are reported to this activity's own notifier while it is being created
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(this.viewChangedNotifier);
        this.initialize(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        this.setContentView(R.layout.activity_my_app_list);
    }

    /**
     * handleBack runs, and returning true marks the back key as handled; other keys go to the
     * parent.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode) {
            // back key
            case 4:
                this.handleBack();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * The parent sets the content before the listeners are notified, so the lookups reach the new
     * views.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.viewChangedNotifier.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.viewChangedNotifier.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.viewChangedNotifier.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    /**
     * Subscribes to download progress events and forwards them unchanged. Delivery needs this
     * object to be registered with the bus.
     */
    @Override
    @com.squareup.otto.Subscribe
    public void updateUpgradeProgress(DownloadProgressEvent event) {
        super.updateUpgradeProgress(event);
    }

    public static class IntentBuilder extends org.androidannotations.api.builder.ActivityIntentBuilder<MyAppListActivity_.IntentBuilder> {
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, MyAppListActivity_.class);
        }

        /**
         * Launchers are tried in this order: support fragment, framework fragment, Activity
         * context, then any other context. For example, from a Service context with no fragment
         * set, the last branch calls startActivity and the request code is not used.
         */
        @Override
        public org.androidannotations.api.builder.PostActivityStarter startForResult(int requestCode) {
            if (this.supportFragment != null) {
                this.supportFragment.startActivityForResult(this.intent, requestCode);
            } else if (this.fragment != null) {
                this.fragment.startActivityForResult(this.intent, requestCode, this.lastOptions);
            } else if (this.context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) this.context, this.intent, requestCode, this.lastOptions);
            } else {
                this.context.startActivity(this.intent, this.lastOptions);
            }

            return new org.androidannotations.api.builder.PostActivityStarter(this.context);
        }
    }
}
