/*
 * Tests of start-up through the splash screen: a normal first start, a second start on an already
 * registered device, a first start with no network, and a start with the back office's close
 * parameter switched on. Backend rows are read with AppHost.find and an anonymous Found subclass.
 * Where a test must act before the home screen would appear, it builds the splash screen directly
 * with Robolectric. The nested Param writes a single value onto an existing parameter row, which
 * the last test uses to turn the service off.
 */
package com.fenrinor.android.gzls;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fenrinor.android.gzls.AppHost.Found;
import com.fenrinor.android.gzls.bo.DeviceInfo;
import com.fenrinor.android.gzls.cloud.PreferenceStore;
import com.fenrinor.android.gzls.ui.MainActivity_;
import com.fenrinor.android.gzls.ui.SplashActivity_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.BmobQuery;

import static com.fenrinor.android.gzls.AppHost.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    @Before
    public void setUp() throws Exception {
        AppHost.setUp();
    }

    @Test
    public void startUpReachesTheHomeMenuWithARegisteredDevice() {
        Activity home = AppHost.startApp();
        assertNotNull(home);
        assertTrue(home instanceof MainActivity_);
        RecyclerView menu = home.findViewById(R.id.menu_rv);
        // At least six menu rows and a non-empty saved object id show the first run reached home
        // with the device registered.
        assertTrue(menu.getAdapter().getItemCount() >= 6);
        assertFalse(PreferenceStore.loadDeviceInfo(home).getObjectId().isEmpty());
    }

    @Test
    public void aSecondStartFindsTheDeviceRegisteredAndChecksTheDatabase() {
        Activity home = AppHost.startApp();
        String objectId = PreferenceStore.loadDeviceInfo(home).getObjectId();
        // The local database sits in the external files data directory; stamping it with a fixed
        // time lets the second start show whether it was copied again.
        File db = new File(home.getExternalFilesDir("data"), "local");
        assertTrue(db.exists()); // the first run copied assets/local
        assertTrue(db.setLastModified(1000000000000L));
        home.finish();

        assertNotNull(AppHost.startApp());
        // The backend still holds exactly one device, with the first run's id, so the second start
        // reused the saved registration.
        List<DeviceInfo> devices = find(new BmobQuery<DeviceInfo>(), new Found<DeviceInfo>() { });
        assertEquals(1, devices.size());
        assertEquals(objectId, devices.get(0).getObjectId());
        assertEquals(objectId, PreferenceStore.loadDeviceInfo(home).getObjectId());
        assertEquals(1000000000000L, db.lastModified()); // checked, not copied again
    }

    @Test
    public void aFirstRunWithoutNetworkShowsItsMessageAndFinishesOnOk() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection at all.
        shadowOf(cm).setActiveNetworkInfo(null);

        // The splash screen is built directly so the test can act on the dialog that stops the
        // start.
        Activity splash = Robolectric.buildActivity(SplashActivity_.class).setup().get();
        AppHost.step();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("首次运行，需要有网络支持，请检查您的网络后重新运行！", dialog.getContentView().getText().toString());
        assertFalse(splash.isFinishing());
        // The splash stays open until the dialog's positive button is pressed, which then finishes
        // it.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        AppHost.step();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void theCloseParamShowsTheCloseMessageAndClosesWithoutTheHomeScreen() {
        // the back office switches the service off
        List<com.fenrinor.android.gzls.bo.Param> params = find(new BmobQuery<com.fenrinor.android.gzls.bo.Param>().setLimit(1000), new Found<com.fenrinor.android.gzls.bo.Param>() { });
        for (com.fenrinor.android.gzls.bo.Param param : params) {
            if ("close".equals(param.getName())) {
                // Each row named close gets the value "1", written by objectId with no callback.
                new Param("1").update(param.getObjectId(), null);
            }
        }

        Activity splash = Robolectric.buildActivity(SplashActivity_.class).setup().get();
        // runUntil gives up after 10000 ms and returns null, so the home screen never started; the
        // toast, the finished splash and the empty device table show the app stopped before
        // registering.
        assertNull(AppHost.runUntil(MainActivity_.class.getName(), 10_000L));
        assertEquals("服务维护中，请稍后再试。", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
        assertTrue(find(new BmobQuery<DeviceInfo>(), new Found<DeviceInfo>() { }).isEmpty());
    }

    /** A Param row as the back office writes it: only the value is changed. */
    static class Param extends BmobObject {
        /**
         * The only field this class declares; the constructor sets it to the value the update
         * writes.
         */
        private String value;

        Param(String value) {
            this.value = value;
        }
    }
}
