/*
 * List screen for study records, filtered by an int "type" extra that is stored in status. init_
 * wires the toolbar and navigation helpers and the event bus and reads the extra before
 * super.onCreate. setContentView then binds the toolbar, list and refresh views and runs
 * initToolbar, init and initViews in that order. Loading more and refreshing run on a background
 * executor. setData and setDataDelayed are queued to the main thread, so data can be handed over
 * from any thread. The nested IntentBuilder starts this screen using the same "type" key that
 * injectExtras reads.
 */
package com.fenrinor.android.gzls.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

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

public final class StudyRecordListActivity_ extends StudyRecordActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap covers only init_ and super.onCreate, so listeners register on this activity's
        // notifier and the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_study_record_list);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        pageLayoutHelper = ToolbarHelper_.getInstance_(this);
        toolbarStyler = NavigationHelper_.getInstance_(this);
        eventBus = EventBus_.getInstance(this);
        injectExtras();
    }

    private void injectExtras() {
        Bundle extra = getIntent().getExtras();
        // Without extras, or without the "type" key, status keeps its current value. setIntent
        // calls this method again so that a new intent can change status.
        if(extra!=null){
            String str_type = "type";
            if(extra.containsKey(str_type)){
                status = extra.getInt(str_type);
            }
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
    public void onViewChanged(HasViews hasViews) {
        coordinatorLayout = hasViews.internalFindViewById(R.id.coordinator_layout);
        appBarLayout = hasViews.internalFindViewById(R.id.app_bar_layout);
        collapsingToolbarLayout = hasViews.internalFindViewById(R.id.collapsing_toolbar_layout);
        toolbarImage = hasViews.internalFindViewById(R.id.toolbar_iv);
        toolbar = hasViews.internalFindViewById(R.id.toolbar);
        tabLayout = hasViews.internalFindViewById(R.id.tab_layout);
        drawerLayout = hasViews.internalFindViewById(R.id.drawer_layout);
        navigationView = hasViews.internalFindViewById(R.id.navigation_view);
        // recyclerView and refreshLayout are null if the layout lacks those ids. initToolbar, init
        // and initViews run in that order, only after every field is assigned.
        recyclerView = hasViews.internalFindViewById(R.id.recycler_view);
        refreshLayout = hasViews.internalFindViewById(R.id.refresh_layout);
        initToolbar();
        init();
        initViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    protected void setDataDelayed(final boolean refresh, final List data) {
        // The super body always runs on the main thread, whichever thread calls this method, and
        // refresh and data are captured as final for the queued runnable.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                StudyRecordListActivity_.super.setDataDelayed(refresh, data);
            }
        }, 0L);
    }

    @Override
    @Subscribe
    public void refreshRv(final KnowledgeAtIndex event) {
        // @Subscribe marks this override as an Otto handler for KnowledgeAtIndex. It only
        // delegates, so it runs on the thread that posts the event.
        super.refreshRv(event);
    }

    @Override
    void onLoadMore() {
        // Starts at once on a background thread and returns immediately. A thrown error goes to
        // the default uncaught handler, not to the caller.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    StudyRecordListActivity_.super.onLoadMore();
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
    }

    @Override
    void onRefresh() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    StudyRecordListActivity_.super.onRefresh();
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
    }

    @Override
    protected void setData(final boolean refresh, final List data) {
        // Same hand-off as setDataDelayed: the super body runs on the main thread with zero delay.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                StudyRecordListActivity_.super.setData(refresh, data);
            }
        }, 0L);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Returning true consumes the back key, so leaving the screen depends on handleBack.
            case KeyEvent.KEYCODE_BACK:
                handleBack();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras();
    }

    public static StudyRecordListActivity_.IntentBuilder newBuilder(Context context) {
        return new StudyRecordListActivity_.IntentBuilder(context);
    }

    public static class IntentBuilder
            extends ActivityIntentBuilder<StudyRecordListActivity_.IntentBuilder> {
        private Fragment fragment;

        private android.support.v4.app.Fragment fragmentSupport;

        public IntentBuilder(Context context) {
            super(context, StudyRecordListActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order is the support fragment first, then the framework fragment, then an
            // Activity context, and only these three paths deliver a result for requestCode. A
            // plain Context falls back to startActivity with lastOptions, and requestCode is
            // dropped.
            if (fragmentSupport != null) {
                fragmentSupport.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof Activity){
                ActivityCompat.startActivityForResult((Activity)context, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            // The returned starter wraps the same context that the intent was built with.
            return new PostActivityStarter(context);
        }

        public StudyRecordListActivity_.IntentBuilder setType(int type) {
            // For example, newBuilder(ctx).setType(2).startForResult(1) stores 2 under "type", and
            // injectExtras in the started activity then copies 2 into status.
            return super.extra("type", type);
        }

    }
}
