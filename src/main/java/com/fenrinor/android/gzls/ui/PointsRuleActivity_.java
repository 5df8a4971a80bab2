/*
 * Sets up the points-rule screen on top of PointsRuleActivity. onCreate installs this activity's
 * own view-change notifier while init_ registers the activity and fills the helper and event-bus
 * fields, then restores the previous notifier and sets the layout. Setting the layout fires
 * onViewChanged, which binds the toolbar, drawer and web views, then calls initToolbar and
 * loadRuleContent. The back key goes to handleBack, and the nested builder starts the screen from
 * a fragment or a context.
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
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenrinor.android.gzls.R;
import com.fenrinor.android.gzls.ui.view.AdvancedWebView;
import com.fenrinor.android.gzls.ui.view.NavigationHelper_;
import com.fenrinor.android.gzls.ui.view.ToolbarHelper_;
import com.fenrinor.android.gzls.cloud.EventBus_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PointsRuleActivity_
    extends PointsRuleActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Has this activity as its only listener. Each setContentView overload notifies it, so the
     * view fields are rebound whenever the content is replaced.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this notifier the static current one and returns the old one, so
        // the registration in init_ lands here. Restoring the old one right after super.onCreate
        // keeps later registrations by other objects out of this activity's list.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This must run after super.onCreate and the restore. It triggers onViewChanged, so
        // loadRuleContent runs only once the fields from init_ and the parent's onCreate are in
        // place.
        setContentView(R.layout.activity_points_rule);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // These are assigned before super.onCreate, so the parent's onCreate can already use the
        // helpers and the bus.
        pageLayoutHelper = ToolbarHelper_.getInstance_(this);
        toolbarStyler = NavigationHelper_.getInstance_(this);
        eventBus = EventBus_.getInstance(this);
    }

    public static PointsRuleActivity_.PointsRuleActivityBuilder newBuilder(Context context) {
        return new PointsRuleActivity_.PointsRuleActivityBuilder(context);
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
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: the caller's expected type decides T, so a wrong view type fails
        // with ClassCastException where the result is used, not here.
        return ((T) findViewById(id));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // KEYCODE_BACK is consumed: handleBack runs, true is returned, and super.onKeyDown never
        // sees it. Every other key falls through to the parent unchanged.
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
        // An id the layout lacks leaves its field null. initToolbar and loadRuleContent run last,
        // so they see every view bound.
        coordinatorLayout = ((CoordinatorLayout) hasViews.internalFindViewById(R.id.coordinator_layout));
        appBarLayout = ((AppBarLayout) hasViews.internalFindViewById(R.id.app_bar_layout));
        collapsingToolbarLayout = ((CollapsingToolbarLayout) hasViews.internalFindViewById(R.id.collapsing_toolbar_layout));
        toolbarImage = ((ImageView) hasViews.internalFindViewById(R.id.toolbar_iv));
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        tabLayout = ((TabLayout) hasViews.internalFindViewById(R.id.tab_layout));
        drawerLayout = ((DrawerLayout) hasViews.internalFindViewById(R.id.drawer_layout));
        navigationView = ((NavigationView) hasViews.internalFindViewById(R.id.navigation_view));
        webView = ((AdvancedWebView) hasViews.internalFindViewById(R.id.web));
        initToolbar();
        loadRuleContent();
    }

    public static class PointsRuleActivityBuilder
        extends ActivityIntentBuilder<PointsRuleActivity_.PointsRuleActivityBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment fragmentSupport;

        public PointsRuleActivityBuilder(Context context) {
            super(context, PointsRuleActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The launcher is chosen in this order: support fragment, platform fragment, Activity
            // context, any other context. The support-fragment call passes no lastOptions, and the
            // last branch uses plain startActivity, which takes no requestCode, so no result comes
            // back from that path.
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
            // Lets the caller chain a transition through the same context after the start.
            return new PostActivityStarter(context);
        }

    }

}
