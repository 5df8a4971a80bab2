package cdc.sed.yff.b.b;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Youmi ad SDK (not served; its vendor ships these letter names): the manager of
 * interstitial and splash ads. It shows no ad: every show or preload tells its listener, on the
 * main thread, that it failed (code NO_AD). A failed splash whose settings ask to go on when it
 * fails starts the settings' target activity and finishes the calling activity, as the app expects
 * (it does not navigate by itself while a splash is shown). Show, hide, pause and destroy do nothing.
 */
public class c_2 {
    /** The failure code given for every ad: there is no ad to show. */
    public static final int NO_AD = -1;

    private c_2() {
    }

    public static c_2 a(Context context) {
        return new c_2();
    }

    /** Shows an interstitial ad. */
    public void a(Context context, final b_2 listener) {
        fail(listener);
    }

    /** Shows a splash ad with the given settings. */
    public void a(final Context context, final a_2 settings, final b_2 listener) {
        fail(listener);
        if (settings != null && settings.jumpOnFail && settings.target != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(context, settings.target);
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
            });
        }
    }

    /** Preloads the ads. */
    public void a(final d listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.a(NO_AD);
            }
        });
    }

    /** Shows the preloaded interstitial. */
    public void a() {
    }

    /** Hides the interstitial. */
    public void b() {
    }

    /** Pauses the ads (the activity pauses). */
    public void c() {
    }

    /** Releases the ads (the activity ends). */
    public void d() {
    }

    private static void fail(final b_2 listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.a(NO_AD);
            }
        });
    }
}
