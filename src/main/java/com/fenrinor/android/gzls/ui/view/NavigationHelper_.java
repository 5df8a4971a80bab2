package com.fenrinor.android.gzls.ui.view;

import android.content.Context;

/**
 * The AndroidAnnotations-style factory of the StatusBarHelper (one per activity), as the generated
 * screens call it.
 */
public final class NavigationHelper_ {

    private NavigationHelper_() {
    }

    public static StatusBarHelper getInstance_(Context context) {
        return NavigationHelper.create(context);
    }
}
