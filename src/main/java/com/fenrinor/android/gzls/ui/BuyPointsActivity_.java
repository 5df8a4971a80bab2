/*
 * Wraps BuyPointsActivity so its payment flow runs on the right threads and its views are bound
 * from activity_buy_points. placeOrder, submitOrder and syncOrder are sent to BackgroundExecutor,
 * while pay, handleResult and onPaySuccess go to the main thread through UiThreadExecutor, so
 * callers on either thread get the right one. onCreate injects helpers, the error handler and an
 * OrderApiClient, then sets the layout. That triggers onViewChanged, which binds fields, wires the
 * OK button to submit and the help text to showHelp, then runs initToolbar and initData.
 * BuyPointsActivityBuilder starts the screen, optionally for a result.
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
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenrinor.android.gzls.R;
import com.fenrinor.android.gzls.bo.PointsRecord;
import com.fenrinor.android.gzls.cloud.ContextServerErrorHandler;
import com.fenrinor.android.gzls.cloud.OrderApiClient;
import com.fenrinor.android.gzls.cloud.EventBus_;
import com.fenrinor.android.gzls.dto.Response;
import com.fenrinor.android.gzls.ui.view.MultiLineRadioGroup;
import com.fenrinor.android.gzls.ui.view.NavigationHelper;
import com.fenrinor.android.gzls.ui.view.ToolbarHelper;
import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BuyPointsActivity_
    extends BuyPointsActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Fired by every setContentView overload, so fields are looked up again whenever the content
     * changes.
     */
    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

    /**
     * The builder targets BuyPointsActivity_ rather than the base class, so the injection and
     * thread wrappers below apply to the started screen.
     */
    public static BuyPointsActivityBuilder newBuilder(Context context) {
        return new BuyPointsActivityBuilder(context);
    }

    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        pageLayoutHelper = ToolbarHelper.create(this);
        toolbarStyler = NavigationHelper.create(this);
        eventBus = EventBus_.getInstance(this);
        // These fields are filled before super.onCreate, so the base onCreate can already use
        // them.
        errorHandler = ContextServerErrorHandler.create(this);
        // The title feature must be requested before setContentView; the window is still empty at
        // this point.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        orderApi = new OrderApiClient(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    void pay(final String orderId, final String userId, final String goodsName) {
        // The base pay body runs on the main thread through UiThreadExecutor with no delay.
        // Because it is handed off, it may run after this method returns, so callers should not
        // expect its effects right after the call.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BuyPointsActivity_.super.pay(orderId,userId, goodsName);
            }

        }, 0);
    }

    @Override
    void handleResult(final Context context, final Response response, final String orderId, final int resultCode, final String result) {
        // Same hand-off as pay. The parameters are final so the Runnable can capture them; the
        // base method receives the references exactly as passed.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BuyPointsActivity_.super.handleResult(context, response, orderId, resultCode, result);
            }

        }, 0);
    }

    @Override
    void onPaySuccess(final String result) {
        // Also moved to the main thread, so it can update views even when called from a background
        // task.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BuyPointsActivity_.super.onPaySuccess(result);
            }

        }, 0);
    }

    @Override
    void submitOrder(final Context context, final String orderId, final int resultCode, final String result) {
        // The base submitOrder runs on a BackgroundExecutor thread, so it must not touch views
        // directly; the main-thread wrappers in this class give it a way to reach them.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    BuyPointsActivity_.super.submitOrder(context, orderId, resultCode, result);
                } catch (Throwable e) {
                    // Any Throwable from the base call, errors included, goes to the default
                    // uncaught-exception handler along with the worker thread. A failed order
                    // request then surfaces through that process-wide handler instead of ending
                    // inside the executor task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void syncOrder(final PointsRecord pointsRecord, final boolean finishAfter) {
        // Background task as well; finishAfter is passed through unchanged for the base method to
        // act on.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    BuyPointsActivity_.super.syncOrder(pointsRecord, finishAfter);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void placeOrder(final String userId, final String price, final String goodsName, final float points, final String sign) {
        // Background task; price stays a String and points a float, both forwarded as given along
        // with the sign value.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    BuyPointsActivity_.super.placeOrder(userId, price, goodsName, points, sign);
                } catch (Throwable e) {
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
        titleText = ((TextView) hasViews.internalFindViewById(R.id.points_tv));
        priceText = ((TextView) hasViews.internalFindViewById(R.id.money_tv));
        tipText = ((TextView) hasViews.internalFindViewById(R.id.help_tv));
        // The group and the three radio buttons are separate lookups. A layout lacking any of
        // these ids leaves that field null.
        pointsGroup = ((MultiLineRadioGroup) hasViews.internalFindViewById(R.id.multi_rg));
        points1Radio = ((RadioButton) hasViews.internalFindViewById(R.id.points1_rb));
        points2Radio = ((RadioButton) hasViews.internalFindViewById(R.id.points2_rb));
        points3Radio = ((RadioButton) hasViews.internalFindViewById(R.id.points3_rb));
        {
            // The OK button has no field and is used only to start submit. If the layout lacks it,
            // no listener is attached.
            android.view.View view = hasViews.internalFindViewById(R.id.ok_btn);
            if (view!= null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {


                    @Override
                    public void onClick(android.view.View view) {
                        submit();
                    }

                });
            }
        }
        {
            // Reuses the tipText lookup above. Without help_tv the field is null and the help
            // action cannot be reached by tapping.
            if (tipText!= null) {
                tipText.setOnClickListener(new android.view.View.OnClickListener() {


                    @Override
                    public void onClick(android.view.View view) {
                        showHelp();
                    }

                });
            }
        }
        // Runs after every field is bound, so initToolbar and initData can use the views.
        initToolbar();
        initData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection registrations go to viewInjector only while it is current. Restoring the
        // previous notifier before setContentView keeps later registrations elsewhere.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewInjector);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_buy_points);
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
        // Back is consumed by returning true and routed to handleBack; the default back handling
        // in super.onKeyDown is not reached for it.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                handleBack();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds the Intent for BuyPointsActivity_; the Intent and lastOptions fields come from
     * ActivityIntentBuilder.
     */
    public static class BuyPointsActivityBuilder
        extends ActivityIntentBuilder<BuyPointsActivityBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public BuyPointsActivityBuilder(Context context) {
            super(context, BuyPointsActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch precedence: a support Fragment first, then a framework Fragment, then an
            // Activity context through ActivityCompat. The support-Fragment path is the only one
            // that leaves out lastOptions.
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
                        // requestCode is dropped and the screen starts without one.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
