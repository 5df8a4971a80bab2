/*
 * Sets up the notification detail screen on top of NotificationDetailActivity. init_ registers the
 * activity with this activity's own view-change notifier, fills the helper and bus fields, and
 * reads the notification extra before the parent's onCreate runs. Setting the layout then fires
 * onViewChanged, which binds the toolbar, drawer and web views and calls initToolbar and
 * loadContent. setIntent re-reads the extra, the back key goes to handleBack, and the nested
 * builder puts the notification into the intent and starts the screen.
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
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenrinor.android.gzls.R;
import com.fenrinor.android.gzls.bo.Notification;
import com.fenrinor.android.gzls.ui.view.AdvancedWebView;
import com.fenrinor.android.gzls.ui.view.NavigationHelper_;
import com.fenrinor.android.gzls.ui.view.ToolbarHelper_;
import com.fenrinor.android.gzls.cloud.EventBus_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ReadNotificationActivity_
    extends NotificationDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notified by each setContentView overload, so every content change rebinds the view fields
     * and reruns loadContent.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier the static current one so that init_ registers into it. The previous
        // one is restored after super.onCreate, so later registrations do not land here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This runs after super.onCreate, so loadContent sees the notification read in init_ and
        // anything the parent set up.
        setContentView(R.layout.activity_read_notification);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        pageLayoutHelper = ToolbarHelper_.getInstance_(this);
        toolbarStyler = NavigationHelper_.getInstance_(this);
        eventBus = EventBus_.getInstance(this);
        // The notification is read before super.onCreate, so the parent's onCreate already has it.
        readNotificationExtra();
    }

    public static ReadNotificationActivity_.ReadNotificationActivityBuilder newBuilder(Context context) {
        return new ReadNotificationActivity_.ReadNotificationActivityBuilder(context);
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
        // The unchecked cast lets the caller choose T. A wrong type surfaces as ClassCastException
        // at the caller's cast.
        return ((T) findViewById(id));
    }

    @Override
    public void setIntent(Intent newIntent) {
        // The new intent is stored first so that getIntent in readNotificationExtra returns it. If
        // the new intent lacks the key, the previous notification is kept.
        super.setIntent(newIntent);
        readNotificationExtra();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // KEYCODE_BACK is handled by handleBack and returns true, so the parent's onKeyDown never
        // gets it. Other keys go to super.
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
        // A missing id leaves its field null. initToolbar and loadContent run only after all
        // fields are assigned.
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
        loadContent();
    }

    private void readNotificationExtra() {
        Bundle extras_ = this.getIntent().getExtras();
        // With no extras, or with no "notification" key, the field keeps its current value, which
        // is null on first creation unless the parent sets it.
        if (extras_!= null) {
            if (extras_.containsKey("notification")) {
                notification = ((Notification) extras_.getSerializable("notification"));
            }
        }
    }

    public static class ReadNotificationActivityBuilder
        extends ActivityIntentBuilder<ReadNotificationActivity_.ReadNotificationActivityBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment fragmentSupport;

        public ReadNotificationActivityBuilder(Context context) {
            super(context, ReadNotificationActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The launcher is chosen in this order: support fragment, platform fragment, Activity
            // context, other context. The support-fragment path ignores lastOptions, and the plain
            // startActivity path takes no requestCode, so no result is delivered from it.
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
         * Uses the same "notification" key that readNotificationExtra checks. The object must be
         * Serializable to be read back with getSerializable.
         */
        public ReadNotificationActivity_.ReadNotificationActivityBuilder setNotification(Notification notification) {
            return super.extra("notification", notification);
        }

    }

}
