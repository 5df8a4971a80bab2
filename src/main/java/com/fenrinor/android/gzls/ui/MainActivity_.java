/*
 * Binds the home screen's views, helpers and notification service onto the parent activity, and
 * moves two of the parent's methods onto fixed threads. onCreate swaps in this activity's
 * notifier, runs initialize, runs the parent's onCreate, restores the old notifier and then sets
 * the layout, which fires onViewChanged. That callback looks up the views, attaches click handlers
 * to the reward badge and the header, and then calls the parent's initToolbar and setupHome.
 * loadLastStudy runs on a background thread and setupMenu on the UI thread. Two bus subscriptions
 * forward reward and download-progress events to the parent.
 */
package com.fenrinor.android.gzls.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.NotificationManager;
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

import com.joanzapata.iconify.widget.IconTextView;
import com.sunfusheng.marqueeview.MarqueeView;
import com.fenrinor.android.gzls.R;
import com.fenrinor.android.gzls.cloud.EventBus_;
import com.fenrinor.android.gzls.d.DownloadProgressEvent;
import com.fenrinor.android.gzls.d.RewardEvent;
import com.fenrinor.android.gzls.ui.view.NavigationHelper;
import com.fenrinor.android.gzls.ui.view.ToolbarHelper;

public final class MainActivity_ extends MainActivity implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {
    /**
     * Listeners added while this activity is created. Each setContentView overload fires it, which
     * rebinds every view field.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier viewChangedNotifier = new org.androidannotations.api.view.OnViewChangedNotifier();

    /**
     * Creates a builder for launching this screen from the given context.
     */
    public static IntentBuilder intentBuilder(Context context) {
        return new MainActivity_.IntentBuilder(context);
    }

    /**
     * Runs before the parent's onCreate, so the notification manager, helpers and bus are set when
     * the parent's creation code runs. The string is the standard system service name for
     * notifications, and the result is cast to NotificationManager.
     */
    private void initialize(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
        this.notificationManager = (NotificationManager) this.getSystemService("notification");
        this.pageLayoutHelper = ToolbarHelper.create(this);
        this.toolbarStyler = NavigationHelper.create(this);
        this.eventBus = EventBus_.getInstance(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return this.findViewById(id);
    }

    /**
     * Runs on each setContentView. A lookup that finds nothing leaves its field null. The two
     * click handlers are attached only when their view exists, so a layout without those ids
     * simply gets no handlers. Both handlers are in place before initToolbar and setupHome run.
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
        this.menuList = (RecyclerView) viewFinder.internalFindViewById(com.fenrinor.android.gzls.R.id.menu_rv);
        this.headerView = viewFinder.internalFindViewById(com.fenrinor.android.gzls.R.id.mode_rfl);
        this.themeToggle = (IconTextView) viewFinder.internalFindViewById(com.fenrinor.android.gzls.R.id.mode_itv);
        this.themeIcon = (ImageView) viewFinder.internalFindViewById(com.fenrinor.android.gzls.R.id.top_iv);
        this.noticeMarquee = (MarqueeView) viewFinder.internalFindViewById(com.fenrinor.android.gzls.R.id.notification_mv);
        // No cast is needed here, because the generic lookup returns the type that the field
        // declares.
        this.rewardBadge = viewFinder.internalFindViewById(com.fenrinor.android.gzls.R.id.reward_rfl);
        this.rewardIcon = viewFinder.internalFindViewById(com.fenrinor.android.gzls.R.id.reward_itv);
        this.noticeButton = (IconTextView) viewFinder.internalFindViewById(com.fenrinor.android.gzls.R.id.notification_itv);
        this.noticeBadge = (IconTextView) viewFinder.internalFindViewById(com.fenrinor.android.gzls.R.id.dot_itv);
        if(rewardBadge != null) {
            this.rewardBadge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View it) {
                    openRewardList();
                }
            });
        }
        if(headerView != null) {
            this.headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View it) {
                    toggleNightMode();
                }
            });
        }
        super.initToolbar();
        super.setupHome();
    }

    /**
     * Runs the parent's method on a worker thread and returns at once. A Throwable goes to the
     * default uncaught exception handler instead of being lost in the executor.
     */
    @Override
    void loadLastStudy() {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MainActivity_.super.loadLastStudy();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }

            }
        });
    }

    /**
     * The parent's setupMenu is posted to the UI thread with no delay, so this method may be
     * called from a worker thread. It returns before the menu is built.
     */
    @Override
    void setupMenu() {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.setupMenu();
            }
        }, 0L);
    }

    /**
     * The previous notifier is restored right after the parent's onCreate. The layout comes last,
     * so onViewChanged finds the helpers and bus already assigned.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injected views are reported to this activity's own notifier while it is being created
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(this.viewChangedNotifier);
        this.initialize(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        this.setContentView(R.layout.activity_main);
    }

    /**
     * The back key is consumed after handleBack runs; other keys fall through to the parent.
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
     * Carries the subscribe annotation and only delegates. Reward events arrive only while this
     * object is registered with the event bus.
     */
    @Override
    @com.squareup.otto.Subscribe
    public void receiveReward(RewardEvent rewardEvent) {
        super.receiveReward(rewardEvent);
    }

    /**
     * The parent installs the content before the listeners are told, so the lookups see the new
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
     * Same delegation as receiveReward, for download progress events.
     */
    @Override
    @com.squareup.otto.Subscribe
    public void updateUpgradeProgress(DownloadProgressEvent event) {
        super.updateUpgradeProgress(event);
    }

    public static class IntentBuilder extends org.androidannotations.api.builder.ActivityIntentBuilder<MainActivity_.IntentBuilder> {
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, MainActivity_.class);
        }

        /**
         * Launches from the support fragment, then the framework fragment, then the context if it
         * is an Activity, else by plain startActivity. Only the first path omits the options. Only
         * the last ignores the request code, since startActivity returns no result.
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
