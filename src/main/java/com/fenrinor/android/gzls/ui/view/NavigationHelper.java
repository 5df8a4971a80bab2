package com.fenrinor.android.gzls.ui.view;

import android.content.Context;

/**
 * Makes the StatusBarHelper a screen keeps as toolbarStyler; each call gives a new one for that
 * activity.
 */
public final class NavigationHelper {

    private NavigationHelper() {
    }

    public static StatusBarHelper create(Context context) {
        return new StatusBarHelper(context);
    }

    public static StatusBarHelper getInstance(Context context) {
        return create(context);
    }
}
