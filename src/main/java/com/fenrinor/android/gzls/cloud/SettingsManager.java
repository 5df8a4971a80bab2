package com.fenrinor.android.gzls.cloud;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingsManager extends SettingsBase {
    private static SettingsManager instance;
    private Context context;

    private SettingsManager(Context context) {
        this.context = context;
    }
    
    /**
     * Creates the instance on the first call only. Later calls ignore their context, and the
     * application context is kept instead of the caller's.
     */
    public static SettingsManager getInstance(Context context) {
        if (instance == null) {
            // The notifier is set to null during construction and restored afterwards.
            OnViewChangedNotifier viewChangedNotifier = OnViewChangedNotifier.replaceNotifier((OnViewChangedNotifier) null);
            instance = new SettingsManager(context.getApplicationContext());
            instance.initialize();
            OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        }
        return instance;
    }

    private void initialize() {}
}
