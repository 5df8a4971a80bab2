package com.fenrinor.android.gzls.ui.view;

import android.content.Context;

import com.scwang.smartrefresh.layout.header.ClassicsHeader;

/**
 * The reader's pull-down header (pulling down turns to the previous page).
 */
public class TranslateRefreshHeader extends ClassicsHeader {

    public TranslateRefreshHeader(Context context) {
        super(context);
    }
}
