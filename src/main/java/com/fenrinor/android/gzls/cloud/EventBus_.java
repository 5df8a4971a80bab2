/*
 * Keeps one lazily created EventBus_ for the process, built from the application context. During
 * construction getInstance swaps in a null AndroidAnnotations view notifier and then puts the
 * previous one back. The caller's notifier is therefore in place again when the method returns.
 */
package com.fenrinor.android.gzls.cloud;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EventBus_ extends EventBus {
    private static EventBus_ instance;
    private Context context;

    private EventBus_(Context context) {
        this.context = context;
    }
    
    public static EventBus_ getInstance(Context context) {
        if (instance == null) {
            OnViewChangedNotifier viewChangedNotifier = OnViewChangedNotifier.replaceNotifier((OnViewChangedNotifier) null);
            // getApplicationContext keeps the long-lived singleton from holding on to a passed
            // Activity or Service.
            instance = new EventBus_(context.getApplicationContext());
            instance.initialize();
            OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        }
        return instance;
    }

    private void initialize() {}
}
