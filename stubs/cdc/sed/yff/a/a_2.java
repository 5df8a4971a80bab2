package cdc.sed.yff.a;

import android.content.Context;

/**
 * Stand-in for the Youmi ad SDK (not served; its vendor ships these letter names): the listener
 * told when the offer wall is closed.
 */
public abstract class a_2 {
    public abstract void a(Context context);
}
