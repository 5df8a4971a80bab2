package com.fenrinor.android.gzls.ui.view;

import android.content.Context;

/**
 * Makes the ReadBackground a screen keeps as toolbarStyler; each call gives a new one for that
 * activity.
 */
public final class NavigationHelper {

    private NavigationHelper() {
    }

    public static ReadBackground create(Context context) {
        return new ReadBackground(context);
    }

    public static ReadBackground getInstance(Context context) {
        return create(context);
    }
}
