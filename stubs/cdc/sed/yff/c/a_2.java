package cdc.sed.yff.c;

import android.app.Activity;

/**
 * Stand-in for the Youmi ad SDK (not served; its vendor ships these letter names): the offer
 * wall's look. The title is accepted and not shown, since no wall is shown.
 */
public class a_2 {
    private static final a_2 INSTANCE = new a_2();

    public static a_2 a(Activity activity) {
        return INSTANCE;
    }

    /** Sets the wall title. */
    public void a(String title) {
    }
}
