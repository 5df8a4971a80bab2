package com.fenrinor.android.gzls.ui.view;

import android.content.Context;

/**
 * Makes the TitleBar a screen keeps as pageLayoutHelper; each call gives a new one for that
 * activity.
 */
public final class ToolbarHelper {

    private ToolbarHelper() {
    }

    public static TitleBar create(Context context) {
        return new TitleBar(context);
    }

    public static TitleBar getInstance(Context context) {
        return create(context);
    }
}
