package cdc.sed.yff;

import android.content.Context;

/**
 * Stand-in for the Youmi ad SDK (not served; its vendor ships these letter names): the SDK
 * entry point. Initialising does nothing; the app id and secret are accepted and not used.
 */
public class a_2 {
    private static final a_2 INSTANCE = new a_2();

    public static a_2 a(Context context) {
        return INSTANCE;
    }

    /** Initialises the SDK with the app id, the app secret and the test-mode flag. */
    public void a(String appId, String appSecret, boolean testMode) {
    }
}
