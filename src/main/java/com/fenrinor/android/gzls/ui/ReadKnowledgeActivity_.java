/*
 * Sets up the knowledge reader on top of KnowledgeReadActivity. init_ runs under this activity's
 * own view-change notifier: it fills the helper and bus fields, reads the launch extras into
 * cacheEnabled, pageIndex and pages, and asks for no title bar. Setting the layout then binds the
 * views and wires the back and menu icons. Several parent methods are overridden only to change
 * thread, with UI work queued on the main thread and loading, favorite toggling and caching moved
 * to a background executor. The builder writes the extras that injectExtras reads and launches the
 * reader.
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
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.joanzapata.iconify.widget.IconTextView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.squareup.otto.Subscribe;
import com.fenrinor.android.gzls.R;
import com.fenrinor.android.gzls.d.KnowledgeEvent;
import com.fenrinor.android.gzls.c.Directory;
import com.fenrinor.android.gzls.c.Knowledge;
import com.fenrinor.android.gzls.ui.view.AdvancedWebView;
import com.fenrinor.android.gzls.ui.view.NavigationHelper_;
import com.fenrinor.android.gzls.ui.view.ToolbarHelper_;
import com.fenrinor.android.gzls.cloud.EventBus_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.ArrayList;

public final class ReadKnowledgeActivity_
    extends KnowledgeReadActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Has only this activity as its listener. The setContentView overloads below notify it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // With this notifier installed as the current one, the registerOnViewChangedListener call
        // in init_ adds to it. The previous notifier is put back right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This must come after super.onCreate. It triggers onViewChanged, which binds the views
        // and calls initViews.
        setContentView(R.layout.activity_read_knowledge);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        pageLayoutHelper = ToolbarHelper_.getInstance_(this);
        toolbarStyler = NavigationHelper_.getInstance_(this);
        eventBus = EventBus_.getInstance(this);
        // Extras are read before super.onCreate, so the parent already sees cacheEnabled,
        // pageIndex and pages. The window feature request also precedes any setContentView, as
        // Android requires.
        injectExtras();
        // 1 = no title bar
        supportRequestWindowFeature(1);
    }

    public static ReadKnowledgeActivity_.ReadKnowledgeActivityBuilder newBuilder(Context context) {
        return new ReadKnowledgeActivity_.ReadKnowledgeActivityBuilder(context);
    }

    /**
     * Each setContentView overload rebinds all view fields and runs initToolbar and initViews
     * again.
     */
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

    private void injectExtras() {
        Bundle extras_ = this.getIntent().getExtras();
        // If there are no extras, or a key is absent, the field keeps its current value. Example:
        // extras holding only selectedIdx=2 set pageIndex to 2 and leave cacheEnabled and pages as
        // they were.
        if (extras_!= null) {
            if (extras_.containsKey("readInOrder")) {
                cacheEnabled = extras_.getBoolean("readInOrder");
            }
            if (extras_.containsKey("selectedIdx")) {
                pageIndex = extras_.getInt("selectedIdx");
            }
            if (extras_.containsKey("directories")) {
                // getSerializable returns whatever object was stored under the key. The raw
                // ArrayList cast accepts any list, so the element types are not checked here.
                pages = ((ArrayList) extras_.getSerializable("directories"));
            }
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    @Subscribe
    public void refreshNote(KnowledgeEvent event) {
        super.refreshNote(event);
    }

    @Override
    void updateFavIcon(final IconTextView itv, final boolean showToast) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ReadKnowledgeActivity_.super.updateFavIcon(itv, showToast);
            }

        }
        , 0L);
    }

    @Override
    void postKnowledgeEvent(final Knowledge knowledge) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ReadKnowledgeActivity_.super.postKnowledgeEvent(knowledge);
            }

        }
        , 0L);
    }

    @Override
    void toggleFavorite(final Knowledge knowledge, final IconTextView itv) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            public void execute() {
                try {
                    ReadKnowledgeActivity_.super.toggleFavorite(knowledge, itv);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void loadKnowledge() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            public void execute() {
                try {
                    ReadKnowledgeActivity_.super.loadKnowledge();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void renderContent() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ReadKnowledgeActivity_.super.renderContent();
            }

        }
        , 0L);
    }

    @Override
    void cacheCurrentItem() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            public void execute() {
                try {
                    ReadKnowledgeActivity_.super.cacheCurrentItem();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void updateNoteIcon() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ReadKnowledgeActivity_.super.updateNoteIcon();
            }

        }
        , 0L);
    }

    @Override
    public void setIntent(Intent newIntent) {
        // The extras are re-read after the new intent is stored, so getIntent inside injectExtras
        // returns it. Keys missing from the new intent leave the old field values in place.
        super.setIntent(newIntent);
        injectExtras();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // KEYCODE_BACK always goes to handleBack and is reported as handled, so the parent's
        // onKeyDown never receives it. Other keys are passed to super.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                handleBack();
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id the layout lacks yields null. The icons below are checked for that, but the other
        // fields are assigned as they come.
        coordinatorLayout = ((CoordinatorLayout) hasViews.internalFindViewById(R.id.coordinator_layout));
        appBarLayout = ((AppBarLayout) hasViews.internalFindViewById(R.id.app_bar_layout));
        collapsingToolbarLayout = ((CollapsingToolbarLayout) hasViews.internalFindViewById(R.id.collapsing_toolbar_layout));
        toolbarImage = ((ImageView) hasViews.internalFindViewById(R.id.toolbar_iv));
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        tabLayout = ((TabLayout) hasViews.internalFindViewById(R.id.tab_layout));
        drawerLayout = ((DrawerLayout) hasViews.internalFindViewById(R.id.drawer_layout));
        navigationView = ((NavigationView) hasViews.internalFindViewById(R.id.navigation_view));
        contentView = ((AdvancedWebView) hasViews.internalFindViewById(R.id.web));
        rootLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.title_rl));
        titleView = ((TextView) hasViews.internalFindViewById(R.id.title_tv));
        leftIcon = ((IconTextView) hasViews.internalFindViewById(R.id.back_itv));
        rightIcon = ((IconTextView) hasViews.internalFindViewById(R.id.menu_itv));
        refreshLayout = ((SmartRefreshLayout) hasViews.internalFindViewById(R.id.refresh_layout));
        scrollView = ((NestedScrollView) hasViews.internalFindViewById(R.id.nsv));
        // A listener is attached only when the layout has the icon. Without it, that click action
        // is simply absent and no error is raised.
        if (leftIcon!= null) {
            leftIcon.setOnClickListener(new android.view.View.OnClickListener() {


                public void onClick(View view) {
                    ReadKnowledgeActivity_.this.closeReader();
                }

            }
            );
        }
        if (rightIcon!= null) {
            rightIcon.setOnClickListener(new android.view.View.OnClickListener() {


                public void onClick(View view) {
                    ReadKnowledgeActivity_.this.openMenu();
                }

            }
            );
        }
        // These run after every field above is bound and both listeners are set, and again on each
        // later setContentView.
        initToolbar();
        initViews();
    }

    public static class ReadKnowledgeActivityBuilder
        extends ActivityIntentBuilder<ReadKnowledgeActivity_.ReadKnowledgeActivityBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment fragmentSupport;

        public ReadKnowledgeActivityBuilder(Context context) {
            super(context, ReadKnowledgeActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The launcher is chosen in this order: support fragment, platform fragment, Activity
            // context, other context. Only the support-fragment call omits lastOptions. The final
            // branch starts without requestCode, so no result returns from it.
            if (fragmentSupport!= null) {
                fragmentSupport.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * These keys must match the ones injectExtras reads. If one side is renamed alone,
         * the field is silently left unset.
         */
        public ReadKnowledgeActivity_.ReadKnowledgeActivityBuilder setReadInOrder(boolean readInOrder) {
            return super.extra("readInOrder", readInOrder);
        }

        /**
         * injectExtras reads this value back into pageIndex.
         */
        public ReadKnowledgeActivity_.ReadKnowledgeActivityBuilder setSelectedIdx(int selectedIdx) {
            return super.extra("selectedIdx", selectedIdx);
        }

        /**
         * Stored as a Serializable ArrayList, which injectExtras reads with getSerializable into
         * pages.
         */
        public ReadKnowledgeActivity_.ReadKnowledgeActivityBuilder setDirectories(ArrayList<Directory> directories) {
            return super.extra("directories", directories);
        }

    }

}
