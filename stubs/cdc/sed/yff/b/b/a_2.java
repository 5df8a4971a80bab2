package cdc.sed.yff.b.b;

import android.view.ViewGroup;

/**
 * Stand-in for the Youmi ad SDK (not served; its vendor ships these letter names): the splash
 * ad settings: whether to go on to the target activity when the ad fails, the target activity,
 * and the container view.
 */
public class a_2 {
    boolean jumpOnFail;
    Class<?> target;
    ViewGroup container;

    public a_2() {
    }

    /** Whether to go on to the target activity when the splash ad fails. */
    public void a(boolean jumpOnFail) {
        this.jumpOnFail = jumpOnFail;
    }

    /** The activity to go on to after the splash ad. */
    public void a(Class<?> target) {
        this.target = target;
    }

    /** The view the splash ad is shown in. */
    public void a(ViewGroup container) {
        this.container = container;
    }
}
