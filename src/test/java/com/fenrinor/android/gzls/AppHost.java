package com.fenrinor.android.gzls;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import android.support.v4.content.FileProvider;

import com.fenrinor.android.gzls.ad.AdManager;
import com.fenrinor.android.gzls.cloud.KnowledgeDatabase;
import com.fenrinor.android.gzls.cloud.SettingsManager;
import com.fenrinor.android.gzls.ui.SplashActivity_;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import orderserver.OrderServer;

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
        clear(SettingsManager.class, "instance");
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
}
