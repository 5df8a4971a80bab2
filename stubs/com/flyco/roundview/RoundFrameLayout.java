// Stand-in for FlycoRoundView's RoundFrameLayout (com.flyco.roundview), not served by any registry:
// a plain FrameLayout (the rounded-corner attributes are not used by the app's code).
package com.flyco.roundview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RoundFrameLayout extends FrameLayout {
    public RoundFrameLayout(Context context) {
        super(context);
    }

    public RoundFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
