/*
 * Builds the About screen on top of AboutActivity. onCreate makes this instance's notifier current
 * while initInjection fills the helper and event-bus fields and sets the window flags, then
 * restores the previous notifier. Loading activity_about through setContentView fires
 * onViewChanged, which binds each layout view to its field and hooks the logo click to
 * onVersionClick. Only after that does it run initToolbar and showVersion, so both can rely on
 * bound views. Back key presses go to handleBack instead of the default handling.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrinor.android.gzls.R;
import com.fenrinor.android.gzls.cloud.EventBus_;
import com.fenrinor.android.gzls.ui.view.NavigationHelper;
import com.fenrinor.android.gzls.ui.view.ToolbarHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AboutActivity_
    extends AboutActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance; each setContentView overload fires it, so views are bound again
     * whenever the content is replaced.
     */
    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();


    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        pageLayoutHelper = ToolbarHelper.create(this);
        toolbarStyler = NavigationHelper.create(this);
        eventBus = EventBus_.getInstance(this);
        // Both window settings are made before any content exists, because Android rejects a
        // window feature request that comes after setContentView.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view whose class differs from the field type fails with
        // ClassCastException at the assignment in onViewChanged, not here. An unknown id yields
        // null.
        return ((T) findViewById(id));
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
        versionText = ((TextView) hasViews.internalFindViewById(R.id.version_tv));
        {
            // The logo is optional: if the layout has no such view, no click listener is attached
            // and nothing fails.
            View view = hasViews.internalFindViewById(R.id.logo);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        onVersionClick();
                    }

                });
            }
        }
        // Runs only after every field above is set; calling these earlier would see null views.
        initToolbar();
        showVersion();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While viewInjector is current, the registerOnViewChangedListener call in initInjection
        // attaches this activity to it. The old notifier is put back before setContentView, so
        // only registrations made during injection land here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewInjector);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_about);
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
        // Back is always consumed by returning true, so super.onKeyDown never sees it and
        // handleBack alone decides what happens. Other keys fall through.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                handleBack();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
