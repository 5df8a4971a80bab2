// Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh), not served by any registry:
// a footer view shown below the content while pulling up and loading more.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public interface RefreshFooter {
    View getView();

    SpinnerStyle getSpinnerStyle();

    void setPrimaryColors(int... colors);

    /** Called when loading more starts. */
    void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight);

    /** Called when loading more ends; returns a delay in ms (0 here). */
    int onFinish(RefreshLayout refreshLayout, boolean success);

    /** Shows or clears the "no more data" state; returns true when the footer supports it. */
    boolean setNoMoreData(boolean noMoreData);
}
