/*
 * Records which toolbar mode a screen chose and pushes the matching window flags and colours, and
 * TitleBar.apply later reads that mode through getMode to pad or clear the toolbar. Each apply
 * method sets the mode before it touches the window, so the mode is right even when no window can
 * be reached. Colour changes need Lollipop or later and are skipped on older versions.
 */
package com.fenrinor.android.gzls.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.fenrinor.android.gzls.R;

/**
 * The status-bar side of a screen's toolbar set-up (BaseActivity.toolbarStyler, also named
 * statusBar and statusBarHelper there). BaseActivity.initToolbar calls reset and then the apply
 * method of the screen's mode; TitleBar.apply reads the mode back. Colours go to the window of the
 * Activity this was made for; with any other context nothing is drawn.
 */
public class StatusBarHelper {

    private final Context context;
    /**
     * Stays NO until an apply method runs, and reset puts it back, so TitleBar.apply leaves the
     * toolbar alone for a screen that applied no mode.
     */
    private TitleBar.ToolbarMode mode = TitleBar.ToolbarMode.NO;

    public StatusBarHelper(Context context) {
        this.context = context;
    }

    TitleBar.ToolbarMode getMode() {
        return mode;
    }

    public void reset() {
        mode = TitleBar.ToolbarMode.NO;
        Window window = window();
        if (window != null) {
            // Only the translucent flag and the mode are undone here, so a colour or system UI
            // visibility set by an earlier mode stays until the next apply method sets its own.
            // Clearing the flag lets a later setStatusBarColor take effect, because Android
            // ignores the status bar colour while the translucent flag is set.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public void applySimple() {
        mode = TitleBar.ToolbarMode.SIMPLE;
        setStatusBarColor(primaryDark());
    }

    public void applyCollapsing(CoordinatorLayout coordinatorLayout, AppBarLayout appBarLayout,
                                CollapsingToolbarLayout collapsingToolbarLayout, ImageView toolbarImage, Toolbar toolbar) {
        mode = TitleBar.ToolbarMode.COLLAPSING;
        // The coordinator and the collapsing layout paint the status bar area themselves.
        coordinatorLayout.setStatusBarBackgroundColor(primaryDark());
        // The collapsing layout is optional, but the coordinator must not be null here.
        if (collapsingToolbarLayout != null) {
            collapsingToolbarLayout.setStatusBarScrimColor(primaryDark());
        }
        setStatusBarColor(Color.TRANSPARENT);
    }

    public void applyTranslucent() {
        mode = TitleBar.ToolbarMode.TRANSLUCENT;
        Window window = window();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public void applyTransparent() {
        mode = TitleBar.ToolbarMode.TRANSPARENT;
        Window window = window();
        if (window != null) {
            // Lays the content out under the status bar, which is why TitleBar.apply adds the
            // status bar height to the toolbar's top padding in this mode.
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        setStatusBarColor(Color.TRANSPARENT);
    }

    public void applyTab() {
        mode = TitleBar.ToolbarMode.TAB;
        setStatusBarColor(primaryDark());
    }

    public void applyDrawer(CoordinatorLayout coordinatorLayout, int color) {
        mode = TitleBar.ToolbarMode.DRAWER;
        if (coordinatorLayout != null) {
            coordinatorLayout.setStatusBarBackgroundColor(color);
        }
        setStatusBarColor(color);
    }

    /**
     * Same as setStatusBarColor.
     */
    public void setColor(int color) {
        setStatusBarColor(color);
    }

    public void setStatusBarColor(int color) {
        Window window = window();
        if (window != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The window paints system bar backgrounds only with this flag, so without it the
            // colour below would not show.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    private int primaryDark() {
        return ContextCompat.getColor(context, R.color.colorPrimaryDark);
    }

    private Window window() {
        // A non-Activity context, such as the application context, gives null here, and every
        // window change above is then skipped.
        return context instanceof Activity ? ((Activity) context).getWindow() : null;
    }
}
