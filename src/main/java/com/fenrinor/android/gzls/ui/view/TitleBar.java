package com.fenrinor.android.gzls.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;

/**
 * The toolbar side of a screen's set-up (BaseActivity.pageLayoutHelper). BaseActivity.initToolbar
 * first lets the StatusBarHelper apply the screen's mode to the status bar, then calls apply, which
 * fits the toolbar to that mode.
 */
public class TitleBar {

    /**
     * How a screen shows its toolbar; returned by BaseActivity.getToolbarMode().
     */
    public enum ToolbarMode {
        NO, SIMPLE, COLLAPSING, TRANSLUCENT, TRANSPARENT, TAB, DRAWER, CUSTOM
    }

    protected final Context context;

    public TitleBar(Context context) {
        this.context = context;
    }

    /**
     * Only the helper and the toolbar must be non-null.
     */
    public void apply(StatusBarHelper statusBarHelper, CoordinatorLayout coordinatorLayout, Toolbar toolbar,
                      TabLayout tabLayout) {
        ToolbarMode mode = statusBarHelper.getMode();
        if (mode == ToolbarMode.TRANSLUCENT || mode == ToolbarMode.TRANSPARENT) {
            // The window draws under the status bar, so the toolbar's content moves below it.
            int top = statusBarHeight();
            toolbar.setPadding(toolbar.getPaddingLeft(), top, toolbar.getPaddingRight(), toolbar.getPaddingBottom());
            ViewGroup.LayoutParams params = toolbar.getLayoutParams();
            if (params != null && params.height > 0) {
                params.height += top;
                toolbar.setLayoutParams(params);
            }
            if (mode == ToolbarMode.TRANSPARENT) {
                toolbar.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    private int statusBarHeight() {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
