package com.fenrinor.android.gzls;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.fenrinor.android.gzls.cloud.PreferenceStore;
import com.fenrinor.android.gzls.ui.MainActivity_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        AppHost.grantPermissions();
    }

    @Test
    public void startUpReachesTheHomeMenuWithARegisteredDevice() {
        Activity home = AppHost.startApp();
        assertNotNull(home);
        assertTrue(home instanceof MainActivity_);
        RecyclerView menu = home.findViewById(R.id.menu_rv);
        assertTrue(menu.getAdapter().getItemCount() >= 6);
        assertFalse(PreferenceStore.loadDeviceInfo(home).getObjectId().isEmpty());
    }
}
