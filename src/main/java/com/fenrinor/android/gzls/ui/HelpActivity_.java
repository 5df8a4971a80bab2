/*
 * Binds the help screen's views and helpers onto the parent activity and sets up its window.
 * onCreate swaps in this activity's notifier and runs initialize to register the listener, assign
 * the helpers and set the window flags. It then runs the parent's onCreate, restores the old
 * notifier and sets the layout. That layout call fires onViewChanged, which looks up the views and
 * starts the parent's toolbar setup and onLoad.
 */
package com.fenrinor.android.gzls.ui;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenrinor.android.gzls.R;
import com.fenrinor.android.gzls.cloud.EventBus_;
import com.fenrinor.android.gzls.ui.view.NavigationHelper;
import com.fenrinor.android.gzls.ui.view.ToolbarHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HelpActivity_ extends HelpActivity implements HasViews, OnViewChangedListener {
    /**
     * Listeners registered during onCreate. Each setContentView overload fires it, so the views
     * are looked up again.
     */
    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    /**
     * Runs before the parent's onCreate and before any content is set. The window feature request
     * needs this, because the support activity throws on feature requests made after content has
     * been added.
     */
    private void initialize(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        this.pageLayoutHelper = ToolbarHelper.create(this);
        this.toolbarStyler = NavigationHelper.create(this);
        this.eventBus = EventBus_.getInstance(this);
        // full screen, no title bar
        this.getWindow().setFlags(1024, 1024);
        this.supportRequestWindowFeature(1);
    }

    /**
     * Used by onViewChanged; it returns null when the id is not in the current content.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return this.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews viewFinder) {
        this.coordinatorLayout = (CoordinatorLayout) viewFinder.internalFindViewById(com.fenrinor.android.gzls.R.id.coordinator_layout);
        this.appBarLayout = (AppBarLayout) viewFinder.internalFindViewById(com.fenrinor.android.gzls.R.id.app_bar_layout);
        this.collapsingToolbarLayout = (CollapsingToolbarLayout) viewFinder.internalFindViewById(com.fenrinor.android.gzls.R.id.collapsing_toolbar_layout);
        this.toolbarImage = (ImageView) viewFinder.internalFindViewById(com.fenrinor.android.gzls.R.id.toolbar_iv);
        this.toolbar = (Toolbar) viewFinder.internalFindViewById(com.fenrinor.android.gzls.R.id.toolbar);
        this.tabLayout = (TabLayout) viewFinder.internalFindViewById(com.fenrinor.android.gzls.R.id.tab_layout);
        this.drawerLayout = (DrawerLayout) viewFinder.internalFindViewById(com.fenrinor.android.gzls.R.id.drawer_layout);
        this.navigationView = (NavigationView) viewFinder.internalFindViewById(com.fenrinor.android.gzls.R.id.navigation_view);
        // initToolbar then onLoad run only after every field above is assigned; a missing id leaves
        // its field null.
        super.initToolbar();
        super.onLoad();
    }

    /**
     * The previous notifier is restored right after the parent's onCreate. Setting the layout last
     * is what fires onViewChanged.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injected views are reported to this activity's own notifier while it is being created
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewChangedNotifier);
        this.initialize(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        this.setContentView(R.layout.activity_help);
    }

    /**
     * The back key runs handleBack and is consumed; every other key goes to the parent.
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
     * The parent installs the content first, so the notified listeners find the new views by id.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.viewChangedNotifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.viewChangedNotifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.viewChangedNotifier.notifyViewChanged((HasViews) this);
    }
}
