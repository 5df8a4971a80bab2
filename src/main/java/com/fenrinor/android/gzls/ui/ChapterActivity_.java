/*
 * Wraps ChapterListActivity as ChapterActivity_ so the chapter screen has its helpers, its
 * lastReadKnowledge extra and its views in place before use. onCreate injects fields and extras
 * while this class's notifier is current, then sets activity_chapter. That fires onViewChanged,
 * which binds the toolbar views and chapterRv, then calls initToolbar and init. loadChapters is
 * sent to a background thread while setupRecycler is sent to the main thread, so recycler setup
 * can be requested from loading work. refreshRv exposes the base handler with @Subscribe for
 * KnowledgeAtIndex events, and ChapterActivityBuilder starts the screen with the extra attached.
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

import com.squareup.otto.Subscribe;
import com.fenrinor.android.gzls.R;
import com.fenrinor.android.gzls.cloud.EventBus_;
import com.fenrinor.android.gzls.d.KnowledgeAtIndex;
import com.fenrinor.android.gzls.c.Knowledge;
import com.fenrinor.android.gzls.ui.view.NavigationHelper;
import com.fenrinor.android.gzls.ui.view.ToolbarHelper;
import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChapterActivity_
    extends ChapterListActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Fired by every setContentView overload, so views are bound again when content is replaced.
     */
    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

    /**
     * Starting through this builder makes the Intent target ChapterActivity_ and uses the extra
     * key that injectExtras expects.
     */
    public static ChapterActivityBuilder newBuilder(Context context) {
        return new ChapterActivityBuilder(context);
    }

    /**
     * injectExtras runs here, before super.onCreate, so lastReadKnowledge is already set when the base onCreate
     * runs.
     */
    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        pageLayoutHelper = ToolbarHelper.create(this);
        toolbarStyler = NavigationHelper.create(this);
        eventBus = EventBus_.getInstance(this);
        injectExtras();
    }

    /**
     * With no extras or no "lastReadKnowledge" key, lastReadKnowledge keeps its current value. The extra must
     * be a Knowledge, or the cast throws. The key must match the one written by
     * withLastReadKnowledge.
     */
    private void injectExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("lastReadKnowledge")) {
                // A null stored under the key is accepted by the cast and sets lastReadKnowledge
                // to null.
                lastReadKnowledge = ((Knowledge) extras_.getSerializable("lastReadKnowledge"));
            }
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    void setupRecycler() {
        // The base setupRecycler runs on the main thread through UiThreadExecutor, so it may be
        // called from background work. It may run after this method returns.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChapterActivity_.super.setupRecycler();
            }

        }, 0);
    }

    @Override
    void loadChapters() {
        // The base loadChapters runs on a BackgroundExecutor thread and must not touch views
        // directly; setupRecycler is the main-thread route.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ChapterActivity_.super.loadChapters();
                } catch (Throwable e) {
                    // A Throwable from loading goes to the default uncaught-exception handler with
                    // the worker thread, instead of ending inside the executor task.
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
        // The list is found under chapterRv; a layout without that id leaves recyclerView null.
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.chapterRv));
        // Called only after every field above is set, so both methods see bound views.
        initToolbar();
        init();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initInjection registers this activity on viewInjector because it is current here. The
        // old notifier is restored before setContentView.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewInjector);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_chapter);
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
        // Back is always consumed and routed to handleBack; other keys go to super.onKeyDown.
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

    /**
     * A replacement Intent is read again, so lastReadKnowledge follows its extras. A key missing from it
     * keeps the old value.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras();
    }

    /**
     * Builds the Intent for ChapterActivity_; the Intent, context and lastOptions come from
     * ActivityIntentBuilder.
     */
    public static class ChapterActivityBuilder
        extends ActivityIntentBuilder<ChapterActivityBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public ChapterActivityBuilder(Context context) {
            super(context, ChapterActivity_.class);
        }

        /**
         * Writes the extra under the same key that injectExtras reads.
         */
        public ChapterActivity_.ChapterActivityBuilder withLastReadKnowledge(Knowledge lastReadKnowledge) {
            return super.extra("lastReadKnowledge", lastReadKnowledge);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch precedence: support Fragment, then framework Fragment, then an Activity
            // context through ActivityCompat. Only the support path omits lastOptions.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive a result, so
                        // requestCode is dropped.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
