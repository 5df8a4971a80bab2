/*
 * Full-screen activity that shows one image, whose path arrives as the "image" string extra of its
 * launch intent. init_ runs before super.onCreate: it wires the toolbar and navigation helpers and
 * the event bus, sets the full-screen flag and reads the extra. The later setContentView call
 * fires onViewChanged, which binds the layout's views and only then calls initToolbar and
 * showImage. imagePath must therefore be set before that point. The back key goes to handleBack
 * instead of the default behaviour.
 */
package com.fenrinor.android.gzls.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.fenrinor.android.gzls.R;
import com.fenrinor.android.gzls.cloud.EventBus_;
import com.fenrinor.android.gzls.ui.view.NavigationHelper_;
import com.fenrinor.android.gzls.ui.view.ToolbarHelper_;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ShowAssetsImageActivity_ extends ImageActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap is undone right after super.onCreate, so listeners registered during init_
        // attach to this activity's own notifier rather than to whichever notifier was current
        // before.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_show_assets_image);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        pageLayoutHelper = ToolbarHelper_.getInstance_(this);
        toolbarStyler = NavigationHelper_.getInstance_(this);
        eventBus = EventBus_.getInstance(this);
        // Set before setContentView so the window is already full-screen when the first layout is
        // shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        loadImageExtra();
    }

    private void loadImageExtra() {
        Intent intent_ = this.getIntent();
        Bundle bundleExtra = intent_.getExtras();
        // When the intent has no extras, or has no "image" key, imagePath keeps its current value.
        if(bundleExtra!=null) {
            String str_image = "image";
            if (bundleExtra.containsKey(str_image)) {
                this.imagePath = bundleExtra.getString(str_image);
            }
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies only after the view tree exists, and that
        // notification is what triggers onViewChanged and the view binding.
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
        // Each lookup yields null when the layout lacks that id, and initToolbar and showImage run
        // only after every field is assigned.
        coordinatorLayout = hasViews.internalFindViewById(R.id.coordinator_layout);
        appBarLayout = hasViews.internalFindViewById(R.id.app_bar_layout);
        collapsingToolbarLayout = hasViews.internalFindViewById(R.id.collapsing_toolbar_layout);
        toolbarImage = hasViews.internalFindViewById(R.id.toolbar_iv);
        toolbar = hasViews.internalFindViewById(R.id.toolbar);
        tabLayout = hasViews.internalFindViewById(R.id.tab_layout);
        drawerLayout = hasViews.internalFindViewById(R.id.drawer_layout);
        navigationView = hasViews.internalFindViewById(R.id.navigation_view);
        imageView = hasViews.internalFindViewById(R.id.image);
        initToolbar();
        showImage();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Returning true consumes the back key, so the activity closes only if handleBack
            // closes it.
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
        // Re-reads the extra so imagePath follows the new intent, but the image is not redrawn
        // here because showImage runs only from onViewChanged.
        loadImageExtra();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }
}
