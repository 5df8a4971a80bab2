/*
 * Extends SelfActivity to inject helpers and the event bus, to bind the profile screen's text,
 * button and layout views, and to attach click handlers that each call one superclass action.
 * Start-up follows a fixed order: onCreate installs its notifier around init_ and super.onCreate,
 * then setContentView fires onViewChanged, which binds the views, wires the listeners and finally
 * calls initToolbar and initViews. loadData and reloadReadCounts run on a background executor,
 * while updateUserInfo and updateReadCounts are queued on the main thread. refreshPoints and
 * vipChanged are the Otto entry points for PointsChangedEvent and FlagEvent.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.joanzapata.iconify.widget.IconTextView;
import com.squareup.otto.Subscribe;
import com.fenrinor.android.gzls.R;
import com.fenrinor.android.gzls.cloud.EventBus_;
import com.fenrinor.android.gzls.d.FlagEvent;
import com.fenrinor.android.gzls.d.PointsChangedEvent;
import com.fenrinor.android.gzls.ui.view.NavigationHelper;
import com.fenrinor.android.gzls.ui.view.ToolbarHelper;
import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SelfActivity_ extends SelfActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * This instance's notifier; the setContentView overloads fire it, so onViewChanged binds
     * against the newest layout.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which during onCreate is
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        toolbarStyler = NavigationHelper.getInstance(this);
        pageLayoutHelper = ToolbarHelper.getInstance(this);
        eventBus = EventBus_.getInstance(this);
        // Window features must be requested before any content is added, and a request made after
        // the content view is set throws. Running it here puts it ahead of both super.onCreate and
        // setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
            return findViewById(id);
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
        userNameText = ((TextView) hasViews.internalFindViewById(R.id.user_tv));
        vipIcon = ((IconTextView) hasViews.internalFindViewById(R.id.vip_itv));
        signButton = ((Button) hasViews.internalFindViewById(R.id.sign_btn));
        readText = ((TextView) hasViews.internalFindViewById(R.id.readed_tv));
        notReadText = ((TextView) hasViews.internalFindViewById(R.id.not_read_tv));
        balanceText = ((TextView) hasViews.internalFindViewById(R.id.points_tv));
        pointsLabelText = ((TextView) hasViews.internalFindViewById(R.id.points_unit_tv));
        fetchPointsLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.fetch_points_ll));
        fetchPointsText = ((TextView) hasViews.internalFindViewById(R.id.fetch_points_tv));
        usePointsLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.use_points_ll));
        usePointsText = ((TextView) hasViews.internalFindViewById(R.id.use_points_tv));
        recordLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.points_record_ll));
        recordText = ((TextView) hasViews.internalFindViewById(R.id.points_record_tv));
        ruleLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.points_rule_ll));
        ruleText = ((TextView) hasViews.internalFindViewById(R.id.points_rull_tv));
        vipLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.vip_rl));
        vipDescText = ((TextView) hasViews.internalFindViewById(R.id.vip_desc_tv));
        payOrdersLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.pay_orders_ll));
        // These five rows serve only as click targets, so they are held in locals rather than
        // fields.
        View simpleView_ = hasViews.internalFindViewById(R.id.studied_ll);
        View simpleView0_ = hasViews.internalFindViewById(R.id.not_study_ll);
        View simpleView1_ = hasViews.internalFindViewById(R.id.points_ll);
        View simpleView2_ = hasViews.internalFindViewById(R.id.favorite_ll);
        View simpleView3_ = hasViews.internalFindViewById(R.id.note_ll);
        // Each listener is attached only when its view exists in the layout; a missing id leaves
        // that action unbound instead of throwing.
        if (signButton!= null) {
            signButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Each click hands off to the superclass method of the matching name; the
                    // clicked view is not passed on.
                    SelfActivity_.this.signButton();
                }

            }
            );
        }
        if (simpleView_!= null) {
            simpleView_.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SelfActivity_.this.studiedButton();
                }

            }
            );
        }
        if (simpleView0_!= null) {
            simpleView0_.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SelfActivity_.this.notStudiedButton();
                }

            }
            );
        }
        if (simpleView1_!= null) {
            simpleView1_.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SelfActivity_.this.pointsDetailButton();
                }

            }
            );
        }
        if (simpleView2_!= null) {
            simpleView2_.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SelfActivity_.this.favoriteButton();
                }

            }
            );
        }
        if (simpleView3_!= null) {
            simpleView3_.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SelfActivity_.this.noteButton();
                }

            }
            );
        }
        if (fetchPointsLayout!= null) {
            fetchPointsLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SelfActivity_.this.fetchPointsButton();
                }

            }
            );
        }
        if (usePointsLayout!= null) {
            usePointsLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SelfActivity_.this.usePointsButton();
                }

            }
            );
        }
        if (recordLayout!= null) {
            recordLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SelfActivity_.this.pointsRecordButton();
                }

            }
            );
        }
        if (ruleLayout!= null) {
            ruleLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SelfActivity_.this.pointsRuleButton();
                }

            }
            );
        }
        if (payOrdersLayout!= null) {
            payOrdersLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SelfActivity_.this.payOrderButton();
                }

            }
            );
        }
        if (vipLayout!= null) {
            vipLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SelfActivity_.this.vipButton();
                }

            }
            );
        }
        // These run after every field and listener is set, so initToolbar and initViews see the
        // bound views.
        initToolbar();
        initViews();
    }

    @Override
    void loadData() {
        // The superclass load runs on a background thread; a Throwable goes to the default
        // uncaught-exception handler rather than vanishing inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SelfActivity_.super.loadData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void updateUserInfo() {
        // Queued onto the main thread so background work such as loadData or reloadReadCounts can call
        // it and still update views.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SelfActivity_.super.updateUserInfo();
            }

        }
        , 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order is: swap in this notifier, run init_ (which includes the window feature
        // request), call super.onCreate, restore the old notifier, then set the layout, which
        // fires onViewChanged.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_self);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case  KeyEvent.KEYCODE_BACK:
                // The Back key is consumed and routed to handleBack; returning true skips the
                // default action.
                handleBack();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    @Subscribe
    public void refreshPoints(final PointsChangedEvent pointsChangedEvent) {
        // Declared again with @Subscribe so that Otto, which scans the registered object's own
        // class, delivers PointsChangedEvent here; the body defers to SelfActivity.
        super.refreshPoints(pointsChangedEvent);
    }

    @Override
    void reloadReadCounts() {
        // Uses the same background dispatch and error forwarding as loadData.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SelfActivity_.super.reloadReadCounts();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void setContentView(int layoutResID) {
        // Notifies after setting the layout; every overload does the same, so views and click
        // listeners are rebound for any layout.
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
    void updateReadCounts() {
        // Queued with no delay on the main thread, so the superclass's view updates run on the UI
        // thread whichever thread calls this.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SelfActivity_.super.updateReadCounts();
            }

        }
        , 0);
    }

    @Override
    @Subscribe
    public void vipChanged(final FlagEvent flagEvent) {
        // The Otto entry point for FlagEvent, declared again here for the same reason as
        // refreshPoints.
        super.vipChanged(flagEvent);
    }

}
