/*
 * Subclass that stores itself as the static instance before AppBase's startup runs, so getInstance
 * is already set while onCreate is running.
 */
package com.fenrinor.android.gzls;

public final class App_ extends AppBase {

    private static AppBase instance;

    public static AppBase getInstance() {
        return instance;
    }

    private void setup() {
    }

    @Override
    public void onCreate() {
        instance = this;
        setup();
        super.onCreate();
    }

}
