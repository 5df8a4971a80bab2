/*
 * Runtime form of the points-spending screen. It injects the toolbar helpers and event bus,
 * inflates activity_use_points, binds views and click handlers, and re-declares the points-refresh
 * handlers as bus subscribers. onCreate sets the order: init_ fills fields, the base onCreate
 * registers with the bus, then setContentView triggers onViewChanged. onViewChanged binds the
 * views and finally calls initToolbar and updateViews. The nested IntentBuilder_ builds the intent
 * that launches this class.
 */
package com.fenrinor.android.gzls.ui;

import android.app.Activity;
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
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrinor.android.gzls.R;
import com.fenrinor.android.gzls.cloud.EventBus_;
import com.fenrinor.android.gzls.d.FlagEvent;
import com.fenrinor.android.gzls.d.PointsChangedEvent;
import com.fenrinor.android.gzls.ui.view.NavigationHelper;
import com.fenrinor.android.gzls.ui.view.ToolbarHelper;

public final class UsePointsActivity_
    extends UsePointsActivity
    implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{

    /**
     * Per-instance notifier that calls onViewChanged on this activity whenever one of the
     * setContentView overloads installs content.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();

    public static UsePointsActivity_.IntentBuilder_ intent(Context context) {
        return new UsePointsActivity_.IntentBuilder_(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is swapped in only while init_ and the base onCreate run, so listener
        // registrations made then land on it. The previous notifier is restored afterwards.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Content is set last, after the restore, so view binding happens once init_'s fields and
        // the bus registration are in place.
        setContentView(R.layout.activity_use_points);
    }

    private void init_(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
        // These three must be assigned before super.onCreate, because BaseActivity.onCreate copies
        // toolbarStyler into its aliases and registers with eventBus.
        pageLayoutHelper = ToolbarHelper.create(this);
        toolbarStyler = NavigationHelper.create(this);
        eventBus = EventBus_.getInstance(this);
        // Window features have to be requested before any content is added, and that holds because
        // setContentView comes later in onCreate.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Carries the bus's Subscribe annotation on this class and delegates to the superclass. There
     * is one overload per event type, so both PointsChangedEvent and FlagEvent reach
     * refreshPoints.
     */
    @Override
    @com.squareup.otto.Subscribe
    public void refreshPoints(PointsChangedEvent mEvent) {
        super.refreshPoints(mEvent);
    }

    @Override
    @com.squareup.otto.Subscribe
    public void refreshPoints(FlagEvent mEvent) {
        super.refreshPoints(mEvent);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after the content is set, so view lookups through internalFindViewById(int) see the newly inflated
        // layout.
        onViewChangedNotifier_.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        // Notifies after the view is installed, the same way as the resource-id overload.
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    /**
     * Lookup used by onViewChanged. It returns null when the current content has no view with that
     * id.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent detail) {
        // The back key is consumed here and routed to handleBack, which may close a drawer instead
        // of leaving. Other keys get the default handling.
        switch (keyCode) {
            case  KeyEvent.KEYCODE_BACK:
                handleBack();
                return true;

            default:
                break;
        }
        return super.onKeyDown(keyCode, detail);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        // Every view is looked up whether or not this layout has it. An id absent from
        // activity_use_points leaves its field null. initToolbar accepts a null toolbar, but
        // COLLAPSING mode needs coordinator_layout.
        coordinatorLayout = ((CoordinatorLayout) hasViews.internalFindViewById(R.id.coordinator_layout));
        appBarLayout = ((AppBarLayout) hasViews.internalFindViewById(R.id.app_bar_layout));
        collapsingToolbarLayout = ((CollapsingToolbarLayout) hasViews.internalFindViewById(R.id.collapsing_toolbar_layout));
        toolbarImage = ((ImageView) hasViews.internalFindViewById(R.id.toolbar_iv));
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        tabLayout = ((TabLayout) hasViews.internalFindViewById(R.id.tab_layout));
        drawerLayout = ((DrawerLayout) hasViews.internalFindViewById(R.id.drawer_layout));
        navigationView = ((NavigationView) hasViews.internalFindViewById(R.id.navigation_view));
        pointsBalance = ((TextView) hasViews.internalFindViewById(R.id.points_tv));
        availablePointsText = ((TextView) hasViews.internalFindViewById(R.id.points_unit_tv));
        vipStatusText = ((TextView) hasViews.internalFindViewById(R.id.empty_tv));
        ymKpLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.remove_ym_kp_ll));
        ymKpPointsText = ((TextView) hasViews.internalFindViewById(R.id.remove_kp_points_tv));
        ymCpLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.remove_ym_cp_ll));
        ymCpPointsText = ((TextView) hasViews.internalFindViewById(R.id.remove_cp_points_tv));
        vipLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.vip_rl));
        vipDescText = ((TextView) hasViews.internalFindViewById(R.id.vip_desc_tv));
        vipPointsText = ((TextView) hasViews.internalFindViewById(R.id.vip_points_tv));
        searchLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.func_search_ll));
        searchPointsText = ((TextView) hasViews.internalFindViewById(R.id.func_search_points_tv));
        continueStudyLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.func_contiue_study_ll));
        continueStudyPointsText = ((TextView) hasViews.internalFindViewById(R.id.func_contiue_study_points_tv));
        pageReadLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.func_page_read_ll));
        pageReadPointsText = ((TextView) hasViews.internalFindViewById(R.id.func_page_read_points_tv));
        // Click handlers are attached only to rows that were found, and each row opens its own
        // unlock or exchange dialog.
        if (searchLayout != null) {
            searchLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    showSearchUnlockDialog();
                }

            }
            );
        }
        if (continueStudyLayout != null) {
            continueStudyLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    showContinueStudyUnlockDialog();
                }

            }
            );
        }
        if (pageReadLayout != null) {
            pageReadLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    showPageReadUnlockDialog();
                }

            }
            );
        }
        if (ymKpLayout != null) {
            ymKpLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    showYmKpUnlockDialog();
                }

            }
            );
        }
        if (ymCpLayout != null) {
            ymCpLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    showYmCpUnlockDialog();
                }

            }
            );
        }
        if (vipLayout != null) {
            vipLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    showVipExchangeDialog();
                }

            }
            );
        }
        // Toolbar setup and updateViews run last, so every field above is bound before they read
        // it.
        initToolbar();
        updateViews();
    }

    /**
     * Intent builder bound to UsePointsActivity_. The base builder holds the intent, context and
     * launch options used below.
     */
    public static class IntentBuilder_
        extends org.androidannotations.api.builder.ActivityIntentBuilder<UsePointsActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private android.app.Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, UsePointsActivity_.class);
        }

        @Override
        public org.androidannotations.api.builder.PostActivityStarter startForResult(int requestCode) {
            // Picks the launcher in this order: support fragment, then platform fragment, then an
            // Activity context. Otherwise it falls back to a plain startActivity, which drops the
            // request code so no result comes back. The support fragment branch also passes no
            // launch options.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new org.androidannotations.api.builder.PostActivityStarter(context);
        }

    }

}
