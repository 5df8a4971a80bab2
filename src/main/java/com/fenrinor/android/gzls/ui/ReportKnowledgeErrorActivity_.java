/*
 * Sets up the knowledge error-report screen on top of ErrorReportActivity. init_ registers the
 * activity with this activity's own view-change notifier, fills the helper and bus fields, and
 * reads the knowledge extra into knowledgePoint before the parent's onCreate. Setting the layout
 * fires onViewChanged, which binds the views and the input field, wires the submit button to
 * submitReport, then calls initToolbar and setupViews. setIntent re-reads the extra, back goes to
 * handleBack, and the builder stores the knowledge item and starts the screen.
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
import android.widget.EditText;
import android.widget.ImageView;

import com.fenrinor.android.gzls.R;
import com.fenrinor.android.gzls.c.Knowledge;
import com.fenrinor.android.gzls.ui.view.NavigationHelper_;
import com.fenrinor.android.gzls.ui.view.ToolbarHelper_;
import com.fenrinor.android.gzls.cloud.EventBus_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ReportKnowledgeErrorActivity_
    extends ErrorReportActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Each setContentView overload notifies this, so the view fields, the submit listener and
     * setupViews are all redone on every content change.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While this notifier is current, init_'s registerOnViewChangedListener adds this activity
        // to it. Putting the previous notifier back after super.onCreate keeps other objects'
        // registrations out.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after super.onCreate, so the views are bound and setupViews runs only once
        // knowledgePoint and the helper fields are set.
        setContentView(R.layout.activity_report_knowledge_error);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        pageLayoutHelper = ToolbarHelper_.getInstance_(this);
        toolbarStyler = NavigationHelper_.getInstance_(this);
        eventBus = EventBus_.getInstance(this);
        // Read before super.onCreate, so the parent's onCreate already sees knowledgePoint.
        readKnowledgeExtra();
    }

    public static ReportKnowledgeErrorActivity_.ReportKnowledgeErrorActivityBuilder newBuilder(Context context) {
        return new ReportKnowledgeErrorActivity_.ReportKnowledgeErrorActivityBuilder(context);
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
        // The unchecked generic cast leaves the type check to the caller's explicit cast in
        // onViewChanged.
        return ((T) findViewById(id));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // KEYCODE_BACK goes to handleBack and is reported as handled, so super.onKeyDown never
        // gets it. All other keys reach the parent.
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
        coordinatorLayout = ((CoordinatorLayout) hasViews.internalFindViewById(R.id.coordinator_layout));
        appBarLayout = ((AppBarLayout) hasViews.internalFindViewById(R.id.app_bar_layout));
        collapsingToolbarLayout = ((CollapsingToolbarLayout) hasViews.internalFindViewById(R.id.collapsing_toolbar_layout));
        toolbarImage = ((ImageView) hasViews.internalFindViewById(R.id.toolbar_iv));
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        tabLayout = ((TabLayout) hasViews.internalFindViewById(R.id.tab_layout));
        drawerLayout = ((DrawerLayout) hasViews.internalFindViewById(R.id.drawer_layout));
        navigationView = ((NavigationView) hasViews.internalFindViewById(R.id.navigation_view));
        inputEdit = ((EditText) hasViews.internalFindViewById(R.id.error_content_et));
        // The button is used only through its listener, so it gets no field. If the layout lacks
        // submit_btn, no listener is set and submitReport cannot be reached from a click.
        View view_submitBtn = hasViews.internalFindViewById(R.id.submit_btn);
        if (view_submitBtn!= null) {
            view_submitBtn.setOnClickListener(new android.view.View.OnClickListener() {


                public void onClick(View view) {
                    ReportKnowledgeErrorActivity_.this.submitReport();
                }

            }
            );
        }
        // These run after inputEdit and the other fields are bound.
        initToolbar();
        setupViews();
    }

    private void readKnowledgeExtra() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            // Absent extras or an absent "knowledge" key leave knowledgePoint unchanged, so it
            // stays at its previous value, or null on first creation unless the parent sets it.
            if (extras_.containsKey("knowledge")) {
                knowledgePoint = ((Knowledge) extras_.getSerializable("knowledge"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // The intent is replaced first so readKnowledgeExtra reads from it. Example: a new intent
        // without "knowledge" keeps the item from the previous intent.
        super.setIntent(newIntent);
        readKnowledgeExtra();
    }

    public static class ReportKnowledgeErrorActivityBuilder
        extends ActivityIntentBuilder<ReportKnowledgeErrorActivity_.ReportKnowledgeErrorActivityBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment fragmentSupport;

        public ReportKnowledgeErrorActivityBuilder(Context context) {
            super(context, ReportKnowledgeErrorActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order is support fragment, platform fragment, Activity context, other
            // context. Only the last branch cannot deliver a result, because it calls
            // startActivity without requestCode. The support-fragment branch drops lastOptions.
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
         * Writes the "knowledge" key that readKnowledgeExtra reads. The value must be Serializable
         * to come back through getSerializable.
         */
        public ReportKnowledgeErrorActivity_.ReportKnowledgeErrorActivityBuilder setKnowledge(Knowledge knowledge) {
            return super.extra("knowledge", knowledge);
        }

    }

}
