package cdc.sed.yff.c;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the Youmi ad SDK (not served; its vendor ships these letter names): the points
 * manager. It keeps a real local points balance in the app's SharedPreferences (file
 * "youmi_points", key "points"): a() reads it, a(float) awards, b(float) spends and refuses when
 * the balance is short. Negative amounts are refused.
 */
public class c_2 {
    private static final String PREFS = "youmi_points";
    private static final String KEY = "points";
    private static final Object LOCK = new Object();

    private final SharedPreferences prefs;

    private c_2(Context context) {
        Context app = context.getApplicationContext();
        this.prefs = (app != null ? app : context).getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static c_2 a(Context context) {
        return new c_2(context);
    }

    /** The balance. */
    public float a() {
        synchronized (LOCK) {
            return prefs.getFloat(KEY, 0f);
        }
    }

    /** Awards the amount; false when it is negative. */
    public boolean a(float amount) {
        if (amount < 0) {
            return false;
        }
        synchronized (LOCK) {
            return prefs.edit().putFloat(KEY, prefs.getFloat(KEY, 0f) + amount).commit();
        }
    }

    /** Spends the amount; false (and nothing spent) when it is negative or above the balance. */
    public boolean b(float amount) {
        if (amount < 0) {
            return false;
        }
        synchronized (LOCK) {
            float balance = prefs.getFloat(KEY, 0f);
            if (amount > balance) {
                return false;
            }
            return prefs.edit().putFloat(KEY, balance - amount).commit();
        }
    }
}
