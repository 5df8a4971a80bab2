/*
 * Sets up the directory list screen on top of DirectoryListActivity. onCreate injects helpers and
 * the extras while this instance's notifier is current, then sets activity_directory_list. The
 * resulting onViewChanged binds the toolbar views, recycler_view and refresh_layout, then calls
 * initToolbar, init and initViews in that order. onRefresh and onLoadMore run on
 * BackgroundExecutor, while setData and setDataDelayed are handed to the main thread, so lists
 * loaded on a worker can be delivered to the views. refreshRv carries @Subscribe for
 * KnowledgeAtIndex events, and setIntent reads the extras again.
 */
package com.fenrinor.android.gzls.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.squareup.otto.Subscribe;
import com.fenrinor.android.gzls.R;
import com.fenrinor.android.gzls.cloud.EventBus_;
import com.fenrinor.android.gzls.d.KnowledgeAtIndex;
import com.fenrinor.android.gzls.c.Leaf;
import com.fenrinor.android.gzls.ui.view.NavigationHelper;
import com.fenrinor.android.gzls.ui.view.ToolbarHelper;
import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.List;

/**
 * Subclass of DirectoryListActivity that reads its section and selected index from the Intent, binds
 * the list and refresh views, and moves data loading off the main thread.
 */
public final class DirectoryListActivity_
    extends DirectoryListActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Fired by each setContentView overload, so fields are bound again when content changes.
     */
    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();


    /**
     * Runs before super.onCreate, so section and selectedPosition are already read when the base
     * onCreate runs.
     */
    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        pageLayoutHelper = ToolbarHelper.create(this);
        toolbarStyler = NavigationHelper.create(this);
        eventBus = EventBus_.getInstance(this);
        injectExtras();
    }

    /**
     * Each extra is read only if present, so a missing key keeps the field's current value.
     * section must be a Leaf or the cast throws. The index travels under selectedIdx, not
     * selectedPosition, so senders must use that key.
     */
    private void injectExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("section")) {
                section = ((Leaf) extras_.getSerializable("section"));
            }
            if (extras_.containsKey("selectedIdx")) {
                // Bundle.getInt returns 0 when the key holds a value of another type, so a wrongly
                // typed extra selects position 0.
                selectedPosition = extras_.getInt("selectedIdx");
            }
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    protected void setDataDelayed(final boolean overwrite, final List data) {
        // Runs the base method on the main thread, possibly after this call returns. The same List
        // reference is passed through, so changing that list before the task runs changes what the
        // base sees.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DirectoryListActivity_.super.setDataDelayed(overwrite, data);
            }

        }, 0);
    }

    @Override
    protected void setData(final boolean overwrite, final List data) {
        // Same main-thread hand-off as setDataDelayed; overwrite and the list reference are
        // captured as passed.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DirectoryListActivity_.super.setData(overwrite, data);
            }

        }, 0);
    }

    @Override
    void onRefresh() {
        // The base onRefresh runs on a BackgroundExecutor thread, so it must reach views through
        // setData or setDataDelayed.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    DirectoryListActivity_.super.onRefresh();
                } catch (Throwable e) {
                    // A Throwable from the base call goes to the default uncaught-exception
                    // handler with the worker thread, instead of ending inside the task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void onLoadMore() {
        // Load-more also runs in the background, with the same error routing as onRefresh.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    DirectoryListActivity_.super.onLoadMore();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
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
        // Called after all fields are bound, in this order; initViews comes last, so it can use
        // whatever init set up.
        initToolbar();
        init();
        initViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initInjection registers this activity on viewInjector because it is current here. The
        // old notifier is restored before setContentView.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewInjector);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_directory_list);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed and handed to handleBack; super.onKeyDown sees only other keys.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                handleBack();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    @Subscribe
    public void refreshRv(KnowledgeAtIndex event) {
        super.refreshRv(event);
    }

    @Override
    public void setIntent(Intent newIntent) {
        // After super.setIntent, getIntent returns newIntent, so the extras are read from it. Keys
        // absent from newIntent leave section and selectedPosition unchanged.
        super.setIntent(newIntent);
        injectExtras();
    }

}
