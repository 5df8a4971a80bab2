package com.fenrinor.android.gzls;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import android.support.v4.content.FileProvider;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenrinor.android.gzls.ad.AdManager;
import com.fenrinor.android.gzls.bo.Reward;
import com.fenrinor.android.gzls.c.HomeMenuItem;
import com.fenrinor.android.gzls.cloud.KnowledgeDatabase;
import com.fenrinor.android.gzls.cloud.EventBus_;
import com.fenrinor.android.gzls.ui.SplashActivity_;
import com.fenrinor.android.gzls.util.DeviceIdUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.datatype.BmobDate;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;
import orderserver.OrderServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Does the host's part when the app runs under Robolectric: the order-server stand-in on
 * loopback, the permissions a user grants at the prompt, the services and activities the app
 * asks the system to start, and the main looper's clock.
 */
public class AppHost {
    private static OrderServer server;

    /**
     * What a new process of the app starts with: the order-server stand-in, the permissions, and
     * none of the app's statics that an earlier test's app left behind (Robolectric keeps the
     * classes loaded from one test to the next).
     */
    public static void setUp() throws Exception {
        startServer();
        grantPermissions();
        clear(EventBus_.class, "instance");
        clear(AdManager.class, "instance");
        KnowledgeDatabase.closeDatabase();
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    private static void clear(Class<?> cls, String field) throws Exception {
        Field f = cls.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Starts the order-server stand-in once and points the app's settings at it. */
    public static synchronized void startServer() throws Exception {
        if (server == null) {
            server = OrderServer.start(0);
            System.setProperty("gzls.order.root", server.getBaseUrl());
            System.setProperty("gzls.time.url", server.getBaseUrl());
        }
    }

    public static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.POST_NOTIFICATIONS);
    }

    /** Launches the splash screen, as the launcher does, and runs until MainActivity_ shows. */
    public static Activity startApp() {
        Robolectric.buildActivity(SplashActivity_.class).setup();
        return runUntil("com.fenrinor.android.gzls.ui.MainActivity_");
    }

    /**
     * Runs the main looper (and the services the app starts) until the app starts the named
     * activity, then creates and shows it. Returns null when nothing starts it in time.
     */
    public static Activity runUntil(String activityClass) {
        return runUntil(activityClass, 180_000L);
    }

    /** The same, giving up after the given real time. */
    public static Activity runUntil(String activityClass, long millis) {
        Application app = RuntimeEnvironment.getApplication();
        long deadline = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < deadline) {
            step();
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                startService(intent);
            }
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && activityClass.equals(intent.getComponent().getClassName())) {
                    return show(intent);
                }
            }
        }
        return null;
    }

    /** Creates, starts and resumes the activity an intent names. */
    @SuppressWarnings("unchecked")
    public static Activity show(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            step();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Shows the next activity the app has asked to start. */
    public static Activity showNext() {
        step();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : show(intent);
    }

    @SuppressWarnings("unchecked")
    static void startService(Intent intent) {
        try {
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildService(cls, intent).create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets background threads work a little, then runs the main looper 100 ms on. */
    public static void step() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    // ---- what the user's finger does, and the back office's part, shared by the job tests ----

    /** Runs the app (its background threads and main looper) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            step();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Clicks the home menu item with this title, as a user taps it. */
    public static void clickMenu(Activity home, String title) {
        RecyclerView menu = home.findViewById(R.id.menu_rv);
        waitFor(() -> menu.getAdapter() != null);
        List<?> items = ((BaseQuickAdapter<?, ?>) menu.getAdapter()).getData();
        for (int i = 0; i < items.size(); i++) {
            if (title.equals(((HomeMenuItem) items.get(i)).getTitle())) {
                clickRow(menu, i);
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /** The row view of a data position (after any header), laid out as the screen shows it. */
    public static View row(RecyclerView list, int position) {
        int adapterPosition = position;
        if (list.getAdapter() instanceof BaseQuickAdapter) {
            adapterPosition += ((BaseQuickAdapter<?, ?>) list.getAdapter()).getHeaderLayoutCount();
        }
        list.scrollToPosition(adapterPosition);
        layout(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(adapterPosition);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    /** The list adapter's data. */
    public static List<?> adapterData(RecyclerView list) {
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }

    /** The list's rows once it has loaded the expected number of them. */
    public static List<?> rows(RecyclerView list, int expected) {
        for (int i = 0; i < 50 && adapterData(list).size() != expected; i++) {
            step();
        }
        assertEquals(expected, adapterData(list).size());
        return adapterData(list);
    }

    /** Measures and lays out the list on a 1080 x 1920 screen. */
    public static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /** Taps the row of a data position. */
    public static void clickRow(RecyclerView list, int position) {
        assertTrue(row(list, position).performClick());
        step();
        step();
    }

    /** The text of the latest dialog. */
    public static String dialogText() {
        return ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString();
    }

    /**
     * Clicks the button with this text on the newest showing dialog that has one, as a user taps
     * the dialog that offers it (it need not be the latest: an offer may lie under a later one).
     */
    public static void clickDialogButton(String text) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (!(shown.get(i) instanceof MaterialDialog) || !shown.get(i).isShowing()) {
                continue;
            }
            for (DialogAction action : DialogAction.values()) {
                View button = ((MaterialDialog) shown.get(i)).getActionButton(action);
                if (button != null && button.getVisibility() == View.VISIBLE
                        && text.contentEquals(((TextView) button).getText())) {
                    assertTrue(button.performClick());
                    step();
                    return;
                }
            }
        }
        throw new AssertionError("no button " + text);
    }

    /** Saves a reward for this device in the backend stand-in, as the back office does. */
    public static void saveReward(float points, String reason) {
        Reward reward = new Reward();
        reward.setDeviceId(DeviceIdUtil.getDeviceId(RuntimeEnvironment.getApplication()));
        reward.setPoints(points);
        reward.setReason(reason);
        reward.setBeginDate(new BmobDate(new Date(System.currentTimeMillis() - 86400000L)));
        reward.setEndDate(new BmobDate(new Date(System.currentTimeMillis() + 86400000L)));
        final Object[] done = new Object[2];
        reward.save(new SaveListener<String>() {
            @Override
            public void done(String objectId, BmobException e) {
                done[0] = objectId;
                done[1] = e;
            }
        });
        waitFor(() -> done[0] != null || done[1] != null);
        assertNull(done[1]);
        assertNotNull(done[0]);
    }

    /**
     * The user takes the home screen's reward offer and claims every pending reward in the reward
     * list.
     */
    public static void claimRewards() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        clickDialogButton("立即领取");
        Activity list = runUntil("com.fenrinor.android.gzls.ui.RewardListActivity_");
        RecyclerView rv = list.findViewById(R.id.recycler_view);
        waitFor(() -> adapterData(rv).size() > 0);
        while (adapterData(rv).size() > 0) {
            int before = adapterData(rv).size();
            row(rv, 0).findViewById(R.id.receive_itv).performClick();
            clickDialogButton("领取");
            waitFor(() -> adapterData(rv).size() < before);
        }
    }

    /** Receives a query's rows; made as an anonymous subclass, which names the table. */
    public abstract static class Found<T> extends FindListener<T> {
        List<T> list;

        @Override
        public void done(List<T> list, BmobException e) {
            this.list = list;
        }
    }

    /** The query's rows in the backend stand-in, as the back office sees them. */
    public static <T> List<T> find(BmobQuery<T> query, Found<T> found) {
        query.findObjects(found);
        waitFor(() -> found.list != null);
        return found.list;
    }
}
