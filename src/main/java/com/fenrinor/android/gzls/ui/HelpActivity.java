/*
 * An activity with no toolbar that does nothing when it loads.
 */
package com.fenrinor.android.gzls.ui;

import com.fenrinor.android.gzls.ui.view.TitleBar;

public class HelpActivity extends BaseActivity {
    /**
     * This screen shows no toolbar.
     */
    @Override
    protected TitleBar.ToolbarMode getToolbarMode() {
        return TitleBar.ToolbarMode.NO;
    }

    void onLoad() {

    }
}
