package com.fenrinor.android.gzls;

import android.support.v7.app.AppCompatDelegate;

import com.fenrinor.android.gzls.cloud.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void startAppliesTheStoredNightMode() {
        App_ app = (App_) RuntimeEnvironment.getApplication();
        assertSame(app, App_.getInstance());
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());

        PreferenceStore.setNightMode(app, true);
        app.onCreate();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }
}
