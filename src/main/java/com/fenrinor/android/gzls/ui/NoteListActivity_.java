/*
 * Sets up the note list screen on top of NoteListActivity: it supplies the helpers and event bus,
 * binds the layout's views, sends list updates to the UI thread and runs refresh and paging work
 * in the background. onCreate makes callbackHelper the current notifier, so the listener
 * registration in initDependencies lands in it. The later setContentView call then fires
 * onViewChanged, which assigns every view field before initToolbar, init and initViews run.
 * IntentBuilder starts the screen from a fragment, an activity or another context.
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
import com.squareup.otto.Subscribe;
import com.fenrinor.android.gzls.R;
import com.fenrinor.android.gzls.cloud.EventBus_;
import com.fenrinor.android.gzls.d.KnowledgeAtIndex;
import com.fenrinor.android.gzls.ui.view.NavigationHelper_;
import com.fenrinor.android.gzls.ui.view.ToolbarHelper_;
import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.List;

public final class NoteListActivity_
        extends NoteListActivity
        implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier callbackHelper = new OnViewChangedNotifier();

    public NoteListActivity_() {}

    public static NoteListActivity_.IntentBuilder builder(Context ctx) {
        return new NoteListActivity_.IntentBuilder(ctx);
    }

    /**
     * Relies on callbackHelper being the current notifier, which onCreate arranges;
     * savedInstanceState is not read.
     */
    private void initDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        pageLayoutHelper = ToolbarHelper_.getInstance_(this);
        toolbarStyler = NavigationHelper_.getInstance_(this);
        eventBus = EventBus_.getInstance(this);
    }

    /**
     * The cast to T is unchecked, so a view of another type fails with ClassCastException where
     * the result is assigned, and an absent id yields null.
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
        // These calls come after all view fields are set, so they may use any of them.
        initToolbar();
        init();
        initViews();
    }

    /**
     * Hands the parent's setDataDelayed to the UI thread with zero delay, so the background tasks
     * below can call it.
     */
    @Override
    protected void setDataDelayed(final boolean refresh, final List data) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NoteListActivity_.super.setDataDelayed(refresh, data);
            }

        }
                , 0);
    }

    /**
     * setData gets the same UI-thread hand-off.
     */
    @Override
    protected void setData(final boolean refresh, final List data) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NoteListActivity_.super.setData(refresh, data);
            }

        }
                , 0);
    }

    /**
     * Runs the parent's refresh through BackgroundExecutor, so this returns at once; view updates
     * from that work go through setData or setDataDelayed, which hop back to the UI thread.
     */
    @Override
    void onRefresh() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    NoteListActivity_.super.onRefresh();
                } catch (Throwable e) {
                    // Any failure is handed to the default uncaught-exception handler rather than
                    // swallowed by the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });

    }

    /**
     * Next-page loading follows the same background pattern as onRefresh.
     */
    @Override
    void onLoadMore() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    NoteListActivity_.super.onLoadMore();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in callbackHelper here and restoring the old notifier after super.onCreate
        // keeps this activity's listener out of any other notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(callbackHelper);
        initDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Must come after the restore, because this overload notifies callbackHelper itself, which
        // triggers onViewChanged.
        setContentView(R.layout.activity_note_list);
    }

    /**
     * Back is routed to handleBack and reported as consumed, so super.onKeyDown does not see it;
     * other keys fall through.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                handleBack();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Otto delivers KnowledgeAtIndex events here while this object is registered on a bus; the
     * call goes straight to the parent.
     */
    @Subscribe
    @Override
    public void refreshRv(KnowledgeAtIndex event) {
        super.refreshRv(event);
    }

    /**
     * Every setContentView overload notifies callbackHelper once the content is in place,
     * re-running the view binding and init calls each time.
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

    public static class IntentBuilder
            extends ActivityIntentBuilder<NoteListActivity_.IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, NoteListActivity_.class);
        }

        /**
         * Picks the starter in order: support fragment (which gets no lastOptions), platform
         * fragment, then the context when it is an Activity.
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
                        // A non-Activity context gets a plain start, so requestCode is dropped and
                        // no result comes back.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
