package com.fenrinor.android.gzls.ui.view;

import android.content.Context;

import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

/**
 * The reader's pull-up footer (pulling up turns to the next page).
 */
public class FixedBehindFooter extends ClassicsFooter {

    public FixedBehindFooter(Context context) {
        super(context);
    }
}
