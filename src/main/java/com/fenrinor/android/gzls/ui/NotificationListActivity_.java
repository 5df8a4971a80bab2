/*
 * Sets up the notification list screen on top of NotificationListActivity: it supplies the helpers
 * and event bus, copies the notifications extra into the parent's field, binds the layout's views,
 * moves list updates to the UI thread and runs refresh and paging in the background. The extra is
 * read before super.onCreate and again whenever setIntent is called, so the parent sees the list
 * from the intent that started or last updated it. View binding uses a notifier swap in onCreate,
 * with setContentView firing onViewChanged before initToolbar, init and initViews.
 */
package com.fenrinor.android.gzls.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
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
import com.fenrinor.android.gzls.bo.Notification;
import com.fenrinor.android.gzls.cloud.EventBus_;
import com.fenrinor.android.gzls.ui.view.NavigationHelper_;
import com.fenrinor.android.gzls.ui.view.ToolbarHelper_;
import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.ArrayList;
import java.util.List;

public final class NotificationListActivity_
        extends NotificationListActivity
        implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier callbackHelper = new OnViewChangedNotifier();

    public NotificationListActivity_() {}

    public static NotificationListActivity_.IntentBuilder builder(Context ctx) {
        return new NotificationListActivity_.IntentBuilder(ctx);
    }

    /**
     * Runs inside the notifier swap set up by onCreate and before super.onCreate, so notifications
     * is already filled when the parent's onCreate runs.
     */
    private void initDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        pageLayoutHelper = ToolbarHelper_.getInstance_(this);
        toolbarStyler = NavigationHelper_.getInstance_(this);
        eventBus = EventBus_.getInstance(this);
        injectExtras();
    }

    // Reads the notification list passed in through the intent extras
    private void injectExtras() {
        Bundle extras = getIntent().getExtras();
        // When the key is absent the field keeps whatever value it had, so an intent without the
        // extra does not clear an earlier list.
        if (extras != null && extras.containsKey("notifications")) {
            // The raw cast fails with ClassCastException if the extra under this key is
            // serializable but not an ArrayList.
            notifications = (ArrayList) extras.getSerializable("notifications");
        }
    }

    /**
     * Unchecked cast to T; a wrong view type fails where the result is assigned, and an absent id
     * gives null.
     */
    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.coordinatorLayout = ((CoordinatorLayout) hasViews.internalFindViewById(R.id.coordinator_layout));
        this.appBarLayout = ((AppBarLayout) hasViews.internalFindViewById(R.id.app_bar_layout));
        this.collapsingToolbarLayout = ((CollapsingToolbarLayout) hasViews.internalFindViewById(R.id.collapsing_toolbar_layout));
        this.toolbarImage = ((ImageView) hasViews.internalFindViewById(R.id.toolbar_iv));
        this.toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        this.tabLayout = ((TabLayout) hasViews.internalFindViewById(R.id.tab_layout));
        this.drawerLayout = ((DrawerLayout) hasViews.internalFindViewById(R.id.drawer_layout));
        this.navigationView = ((NavigationView) hasViews.internalFindViewById(R.id.navigation_view));
        this.recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recycler_view));
        this.refreshLayout = ((SmartRefreshLayout) hasViews.internalFindViewById(R.id.refresh_layout));
        // Runs only after all view fields from activity_notification_list are assigned.
        initToolbar();
        init();
        initViews();
    }

    /**
     * Defers the parent's setDataDelayed to the UI thread with zero delay, so background work can
     * call it.
     */
    @Override
    protected void setDataDelayed(final boolean refresh, final List data) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NotificationListActivity_.super.setDataDelayed(refresh, data);
            }

        }
                , 0);
    }

    /**
     * Same UI-thread hand-off for setData.
     */
    @Override
    protected void setData(final boolean refresh, final List data) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NotificationListActivity_.super.setData(refresh, data);
            }

        }
                , 0);
    }

    /**
     * The parent's refresh runs on a BackgroundExecutor thread, and a thrown error reaches the
     * default uncaught-exception handler.
     */
    @Override
    void onRefresh() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    NotificationListActivity_.super.onRefresh();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });

    }

    /**
     * Loading more runs the same way as onRefresh.
     */
    @Override
    void onLoadMore() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    NotificationListActivity_.super.onLoadMore();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes initDependencies register this activity with callbackHelper; the old
        // notifier is put back right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(callbackHelper);
        initDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Calls the overridden setContentView, which notifies callbackHelper and so binds the
        // views.
        setContentView(R.layout.activity_notification_list);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to handleBack and is consumed; any other key falls through to super.onKeyDown.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                handleBack();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each overload notifies callbackHelper after setting the content, so replacing the content
     * binds the views and runs the init calls again.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        callbackHelper.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        callbackHelper.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        callbackHelper.notifyViewChanged(((HasViews) this));
    }

    /**
     * Re-reads the extras from the new intent; if it has no notifications key, the old list is
     * kept.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras();
    }

    public static class IntentBuilder
            extends ActivityIntentBuilder<NotificationListActivity_.IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, NotificationListActivity_.class);
        }

        /**
         * Starter order: support fragment without lastOptions, platform fragment, an Activity
         * context, and last a plain startActivity that ignores requestCode.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Stores the list under the same key injectExtras reads, so the started screen receives
         * it.
         */
        public NotificationListActivity_.IntentBuilder withNotifications(ArrayList<Notification> notifications) {
            return ((NotificationListActivity_.IntentBuilder) super.extra("notifications", notifications));
        }

    }

}
