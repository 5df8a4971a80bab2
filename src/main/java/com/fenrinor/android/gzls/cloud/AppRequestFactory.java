/*
 * Request factory created through create(context). It keeps the caller's context and inherits the
 * 5-second connect and 60-second read timeouts from TimeoutRequestFactory.
 */
package com.fenrinor.android.gzls.cloud;

import android.content.Context;

public final class AppRequestFactory extends TimeoutRequestFactory {
    private Context context;

    private AppRequestFactory(Context context) {
        this.context = context;
        configure();
    }

    public static AppRequestFactory create(Context context) {
        return new AppRequestFactory(context);
    }

    private void configure() {
    }
}
