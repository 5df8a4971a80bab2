/*
 * Extends SearchActivity to inject the input method manager, helpers and event bus, to bind the
 * layout's views including the rounded search container, and to move chosen methods onto other
 * threads. onCreate installs this instance's notifier around init_ and super.onCreate; the later
 * setContentView then fires onViewChanged, which binds the views and calls initToolbar, init and
 * initViews. setData, setDataDelayed and bindEmptyClick are queued on the main thread, onRefresh
 * and onLoadMore run on a background executor, and refreshRv is the Otto entry point for
 * KnowledgeAtIndex events.
 */
package com.fenrinor.android.gzls.ui;

import android.content.Context;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.flyco.roundview.RoundFrameLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.squareup.otto.Subscribe;
import com.fenrinor.android.gzls.R;
import com.fenrinor.android.gzls.cloud.EventBus_;
import com.fenrinor.android.gzls.d.KnowledgeAtIndex;
import com.fenrinor.android.gzls.ui.view.NavigationHelper;
import com.fenrinor.android.gzls.ui.view.ToolbarHelper;
import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.List;

public final class SearchActivity_ extends SearchActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Registration must happen while onViewChangedNotifier_ is installed, which onCreate arranges
     * before calling this.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Fetched before super.onCreate runs, so the field is set before any SearchActivity code
        // can use it.
        inputMethodManager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        toolbarStyler = NavigationHelper.getInstance(this);
        pageLayoutHelper = ToolbarHelper.getInstance(this);
        eventBus = EventBus_.getInstance(this);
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
        // searchContainer is assigned before init and initViews run, so both can use it when the
        // layout contains R.id.search_rfl.
        searchContainer = ((RoundFrameLayout) hasViews.internalFindViewById(R.id.search_rfl));
        initToolbar();
        init();
        initViews();
    }

    @Override
    protected void setDataDelayed(final boolean refresh, final List data) {
        // Queued with no delay on the main thread, so this can be called from any thread while the
        // superclass's view work stays on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchActivity_.super.setDataDelayed(refresh, data);
            }

        }
        , 0);
    }

    @Override
    protected void setData(final boolean refresh, final List data) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchActivity_.super.setData(refresh, data);
            }

        }
        , 0);
    }

    @Override
    void onRefresh() {
        // The superclass refresh runs off the main thread; a thrown Throwable goes to the default
        // uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SearchActivity_.super.onRefresh();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void onLoadMore() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SearchActivity_.super.onLoadMore();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void bindEmptyClick() {
        // Queued on the main thread like setData, so the superclass body touches views only on the
        // UI thread whoever calls it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchActivity_.super.bindEmptyClick();
            }

        }
        , 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order is swap, init_, super.onCreate, restore, then setContentView; that last step
        // fires onViewChanged only after injection is done.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_search);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case  KeyEvent.KEYCODE_BACK:
                // Back is consumed and routed to handleBack, so the default back action is
                // skipped.
                handleBack();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    @Subscribe
    public void refreshRv(final KnowledgeAtIndex knowledgeAtIndex) {
        super.refreshRv(knowledgeAtIndex);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each overload notifies after setting the layout, so the views are rebound whichever form
        // is used.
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

}
