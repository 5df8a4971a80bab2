package cdc.sed.yff.c;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Youmi ad SDK (not served; its vendor ships these letter names): the offer
 * wall manager. It shows no wall: showing it tells the listener at once, on the main thread, that
 * the wall was closed. Options, the user id, launch and exit do nothing.
 */
public class b_2 {
    private final Context context;

    private b_2(Context context) {
        this.context = context;
    }

    public static b_2 a(Context context) {
        return new b_2(context);
    }

    /** Turns an option of the wall on or off. */
    public void a(boolean on) {
    }

    /** Sets the custom user id reported with completed offers. */
    public void a(String userId) {
    }

    /** Launches the wall service. */
    public void a() {
    }

    /** Exits the wall service. */
    public void b() {
    }

    /** Shows the wall; the listener is told when it closes. */
    public void a(final cdc.sed.yff.a.a_2 closeListener) {
        if (closeListener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                closeListener.a(context);
            }
        });
    }
}
