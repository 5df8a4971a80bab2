package com.fenrinor.android.gzls.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;

public class ViewUtils {

    /**
     * Wobbles the view about its centre a few times to draw the eye to it.
     */
    public static void shake(View view) {
        RotateAnimation animation = new RotateAnimation(-15f, 15f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new CycleInterpolator(3));
        animation.setDuration(600);
        view.startAnimation(animation);
    }
}
