/*
 * Extends RewardListActivity so that the AndroidAnnotations runtime supplies its helpers, its
 * intent data and its views, and so that chosen methods run on other threads. onCreate installs
 * this instance's OnViewChangedNotifier while init_ registers the activity and injects the helpers
 * and the "rewards" extra, then restores the previous notifier. The later setContentView fires
 * onViewChanged, which binds the views and then runs initToolbar, init and initViews in that
 * order. setData and setDataDelayed are queued on the main thread, onRefresh and onLoadMore run on
 * a background executor, and the nested builder puts rewards under the same "rewards" key.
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
import com.fenrinor.android.gzls.bo.Reward;
import com.fenrinor.android.gzls.cloud.EventBus_;
import com.fenrinor.android.gzls.ui.view.NavigationHelper;
import com.fenrinor.android.gzls.ui.view.ToolbarHelper;
import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.ArrayList;
import java.util.List;

public final class RewardListActivity_ extends RewardListActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * This instance's own notifier; every setContentView overload fires it, so onViewChanged
     * rebinds the fields against the layout just set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public static RewardListActivity_.RewardListActivityBuilder_ intent(Context context) {
        return new RewardListActivity_.RewardListActivityBuilder_(context);
    }

    /**
     * Must run while onViewChangedNotifier_ is the installed notifier, because
     * registerOnViewChangedListener attaches this activity to whichever notifier is current;
     * registered anywhere else, onViewChanged would never fire for this layout.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        toolbarStyler = NavigationHelper.getInstance(this);
        pageLayoutHelper = ToolbarHelper.getInstance(this);
        eventBus = EventBus_.getInstance(this);
        injectExtras();
    }

    /**
     * rewards is assigned only when the "rewards" extra is present; with no extras or no such key,
     * the field keeps its current value. The unchecked cast relies on the builder having stored an
     * ArrayList<Reward>.
     */
    private void injectExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("rewards")) {
                rewards = ((ArrayList<Reward> ) extras_.getSerializable("rewards"));
            }
        }
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
            return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        coordinatorLayout = ((CoordinatorLayout) hasViews.internalFindViewById(R.id.coordinator_layout));
        appBarLayout = ((AppBarLayout) hasViews.internalFindViewById(R.id.app_bar_layout));
        collapsingToolbarLayout = ((CollapsingToolbarLayout) hasViews.internalFindViewById(R.id.collapsing_toolbar_layout));
        toolbarImage = ((ImageView) hasViews.internalFindViewById(R.id.toolbar_iv));
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        tabLayout = ((TabLayout) hasViews.internalFindViewById(R.id.tab_layout));
        drawerLayout = ((DrawerLayout) hasViews.internalFindViewById(R.id.drawer_layout));
        navigationView = ((NavigationView) hasViews.internalFindViewById(R.id.navigation_view));
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recycler_view));
        refreshLayout = ((SmartRefreshLayout) hasViews.internalFindViewById(R.id.refresh_layout));
        // These run only after every field above is assigned, so they can use the views; an id
        // missing from the layout leaves its field null.
        initToolbar();
        init();
        initViews();
    }

    @Override
    protected void setDataDelayed(final boolean refresh, final List data) {
        // Queued on the main thread with no delay, so a caller on any thread can trigger the
        // superclass's view updates.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RewardListActivity_.super.setDataDelayed(refresh, data);
            }

        }
        , 0);
    }

    @Override
    protected void setData(final boolean refresh, final List data) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RewardListActivity_.super.setData(refresh, data);
            }

        }
        , 0);
    }

    @Override
    void onRefresh() {
        // The superclass refresh runs on a background thread; any Throwable goes to the default
        // uncaught-exception handler instead of being lost inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    RewardListActivity_.super.onRefresh();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void onLoadMore() {
        // Paging uses the same background dispatch and error forwarding as onRefresh.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    RewardListActivity_.super.onLoadMore();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap brackets init_ and super.onCreate so the registration lands on this
        // activity's notifier. setContentView comes last so that onViewChanged runs only after the
        // helpers and extras are injected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_reward_list);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The Back key is consumed and routed to handleBack; returning true keeps the default
            // back handling from running.
            case  KeyEvent.KEYCODE_BACK:
                handleBack();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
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
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Reads the extras again, so a replacement intent updates rewards.
        injectExtras();
    }

    public static class RewardListActivityBuilder_
        extends ActivityIntentBuilder<RewardListActivity_.RewardListActivityBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public RewardListActivityBuilder_(Context context) {
            super(context, RewardListActivity_.class);
        }

        /**
         * Stores the list under "rewards", the key injectExtras reads.
         */
        public RewardListActivity_.RewardListActivityBuilder_ rewards(ArrayList<Reward> rewards) {
            return super.extra("rewards", rewards);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The start target is chosen in this order: support fragment, then platform fragment,
            // then an Activity context. Only these three can deliver a result; any other context
            // falls back to plain startActivity, and requestCode then has no effect.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            PostActivityStarter result = new PostActivityStarter(context);
            return result;
        }

    }

}
