package com.fenrinor.android.gzls.ui.view;

import android.content.Context;

/**
 * The AndroidAnnotations-style factory of the TitleBar (one per activity), as the generated
 * screens call it.
 */
public final class ToolbarHelper_ {

    private ToolbarHelper_() {
    }

    public static TitleBar getInstance_(Context context) {
        return ToolbarHelper.create(context);
    }
}
