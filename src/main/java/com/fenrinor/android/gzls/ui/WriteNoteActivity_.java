/*
 * Runtime form of the note screen. It injects the input method service, toolbar helpers, event bus
 * and the Knowledge passed in the launch intent. It then inflates activity_write_note, binds
 * views, and calls initToolbar and bindKnowledge. Saving is split across threads: saveNote runs
 * the base save on a background executor, and onSaveSuccess posts the base success handling back
 * to the UI thread. IntentBuilder_ stores the Knowledge under the same key injectExtras reads.
 */
package com.fenrinor.android.gzls.ui;

import android.app.Activity;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenrinor.android.gzls.R;
import com.fenrinor.android.gzls.cloud.EventBus_;
import com.fenrinor.android.gzls.c.Knowledge;
import com.fenrinor.android.gzls.ui.view.NavigationHelper;
import com.fenrinor.android.gzls.ui.view.ToolbarHelper;

public final class WriteNoteActivity_
    extends WriteNoteActivity
    implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{

    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();

    public static WriteNoteActivity_.IntentBuilder_ intent(Context context) {
        return new WriteNoteActivity_.IntentBuilder_(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only while init_ and the base onCreate run, then restored.
        // The later setContentView call triggers onViewChanged.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_write_note);
    }

    private void init_(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
        // The input method manager must exist before edit mode asks it to show the keyboard.
        inputMethodManager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        pageLayoutHelper = ToolbarHelper.create(this);
        toolbarStyler = NavigationHelper.create(this);
        // Assigned before super.onCreate, which registers this activity on the bus.
        eventBus = EventBus_.getInstance(this);
        // Extras are read here, before content is set, because onViewChanged ends in
        // bindKnowledge, which dereferences knowledge. A launch without the extra leaves knowledge
        // null.
        injectExtras();
    }

    @Override
    void saveNote() {
        // The base save, including its database write, runs off the UI thread. Its call to
        // onSaveSuccess then lands in the override below.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    WriteNoteActivity_.super.saveNote();
                } catch (Throwable e) {
                    // failures on the background thread go to the default uncaught exception handler
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void onSaveSuccess() {
        // Returns to the UI thread with no delay, because the base success handling changes views,
        // posts the event and shows a dialog.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WriteNoteActivity_.super.onSaveSuccess();
            }

        }
        , 0L);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent detail) {
        // Back is consumed and routed to handleBack, and other keys fall through to the default
        // handling.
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
        // Any id missing from activity_write_note leaves its field null. With a null toolbar,
        // initToolbar skips the toolbar setup.
        coordinatorLayout = ((CoordinatorLayout) hasViews.internalFindViewById(R.id.coordinator_layout));
        appBarLayout = ((AppBarLayout) hasViews.internalFindViewById(R.id.app_bar_layout));
        collapsingToolbarLayout = ((CollapsingToolbarLayout) hasViews.internalFindViewById(R.id.collapsing_toolbar_layout));
        toolbarImage = ((ImageView) hasViews.internalFindViewById(R.id.toolbar_iv));
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        tabLayout = ((TabLayout) hasViews.internalFindViewById(R.id.tab_layout));
        drawerLayout = ((DrawerLayout) hasViews.internalFindViewById(R.id.drawer_layout));
        navigationView = ((NavigationView) hasViews.internalFindViewById(R.id.navigation_view));
        noteEdit = ((EditText) hasViews.internalFindViewById(R.id.note_et));
        submitButton = ((Button) hasViews.internalFindViewById(R.id.submit_btn));
        noteScroll = ((ScrollView) hasViews.internalFindViewById(R.id.note_sv));
        noteView = ((TextView) hasViews.internalFindViewById(R.id.note_tv));
        // The submit button is the only view given a click handler here, so a layout without it
        // offers no way to edit or save.
        if (submitButton != null) {
            submitButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onSubmitClick();
                }

            }
            );
        }
        // initToolbar must run before bindKnowledge, because bindKnowledge sets the title and
        // subtitle through actionBar, which initToolbar assigns.
        initToolbar();
        bindKnowledge();
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Replacing the intent re-reads the extras so knowledge follows the new intent. The
        // already bound views are not refreshed here.
        super.setIntent(newIntent);
        injectExtras();
    }

    private void injectExtras() {
        Intent intent_ = getIntent();
        Bundle extras_ = intent_.getExtras();
        // Without extras, or without the knowledge key, the field keeps its current value.
        if (extras_!= null) {
            if (extras_.containsKey("knowledge")) {
                knowledge = ((Knowledge) extras_.getSerializable("knowledge"));
            }
        }
    }

    /**
     * Intent builder for WriteNoteActivity_, and setKnowledge is the only typed extra it offers.
     */
    public static class IntentBuilder_
        extends org.androidannotations.api.builder.ActivityIntentBuilder<WriteNoteActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private android.app.Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, WriteNoteActivity_.class);
        }

        public WriteNoteActivity_.IntentBuilder_ setKnowledge(Knowledge value) {
            // The key must match the one read in injectExtras. The value comes back through
            // getSerializable, so Knowledge must be Serializable.
            return super.extra("knowledge", value);
        }

        @Override
        public org.androidannotations.api.builder.PostActivityStarter startForResult(int requestCode) {
            // Same launcher order as the points screen: support fragment, then platform fragment,
            // then an Activity context. Otherwise it uses a plain start without a request code.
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
