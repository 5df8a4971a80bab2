/*
 * Builds a ServerErrorHandler with its package-visible context field filled through
 * create(context). ServerErrorHandler later casts that context to Activity, so callers should pass
 * an activity.
 */
package com.fenrinor.android.gzls.cloud;

import android.content.Context;

public final class ContextServerErrorHandler extends ServerErrorHandler {
    private Context appContext;

    private ContextServerErrorHandler(Context context) {
        appContext = context;
        bindContext();
    }

    public static ContextServerErrorHandler create(Context context) {
        return new ContextServerErrorHandler(context);
    }

    private void bindContext() {
        context = appContext;
    }
}
