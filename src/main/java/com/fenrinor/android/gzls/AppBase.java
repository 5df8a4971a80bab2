/*
 * Application class that, on startup, saves itself in the static context field and applies the
 * stored night-mode preference as the default mode. It then registers icon fonts with Iconify.
 * AppError reads that static field when it is constructed.
 */
package com.fenrinor.android.gzls;

import android.content.Context;
import android.support.multidex.MultiDexApplication;
import android.support.v7.app.AppCompatDelegate;

import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.MaterialModule;
import com.fenrinor.android.gzls.cloud.PreferenceStore;
import com.fenrinor.android.gzls.ui.icon.AppIconFontDescriptor;

public class AppBase extends MultiDexApplication {
    /**
     * Null until onCreate runs. After that it holds the application itself, not an activity.
     */
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        AppCompatDelegate.setDefaultNightMode(PreferenceStore.isNightMode(this) ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
        // initialize Iconify
        Iconify.with(new MaterialModule())
                .with(new AppIconFontDescriptor());
    }
}
