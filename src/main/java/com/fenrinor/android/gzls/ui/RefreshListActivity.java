/*
 * Base for list screens with pull-to-refresh and load-more. Subclasses supply loadData, onRefresh
 * and onLoadMore and report results through setData or setDataDelayed. init wires the views,
 * listeners and adapter in a fixed order and can start the first refresh itself. page tracks the
 * next page to request. requestStartTime, set when a refresh starts, lets the delayed variants
 * keep the spinner visible for a minimum time, and the active flag lets a subclass stop delayed
 * results from reaching the adapter.
 */
package com.fenrinor.android.gzls.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.fenrinor.android.gzls.R;

import java.util.Date;
import java.util.List;

public abstract class RefreshListActivity extends BaseActivity {
    private TextView emptyText;
    SmartRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;
    protected BaseQuickAdapter adapter;
    private LinearLayoutManager layoutManager;
    private View emptyView;
    private View dummyEmptyView;
    /**
     * Next page number to request: a refresh resets it to 2 and each load-more result adds one, so
     * the first load-more after a refresh sees 2 and the next sees 3.
     */
    private int page = 2;
    /**
     * Time in milliseconds when the latest refresh began. Only onRefresh sets it, so load-more
     * delays are measured from that moment too.
     */
    private long requestStartTime = 0;
    private boolean autoRefresh = true;
    private boolean emptyClickEnabled = true;
    /**
     * When false, setDataDelayed drops results whose posted update runs later.
     */
    private boolean active = true;

    private void initViews() {
        emptyView = View.inflate(this, R.layout.empty_view, null);
        emptyText = (TextView) emptyView.findViewById(R.id.empty_tv);
        dummyEmptyView = View.inflate(this, R.layout.empty_view_dummy,
                null);
        refreshLayout.setPrimaryColorsId(R.color.colorPrimary, android.R.color.white); // 设置主题颜色
        ClassicsHeader classicsHeader = new ClassicsHeader(this);
        classicsHeader.setSpinnerStyle(SpinnerStyle.Translate);
        classicsHeader.setEnableLastTime(false);
        refreshLayout.setRefreshHeader(classicsHeader);
        ClassicsFooter classicsFooter = new ClassicsFooter(this);
        classicsFooter.setSpinnerStyle(SpinnerStyle.Translate);
        refreshLayout.setRefreshFooter(classicsFooter);
    }

    /**
     * If a subclass turned empty clicks off in onPrepare, the empty view gets no listener.
     */
    private void bindEmptyClick() {
        if (emptyClickEnabled) {
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the empty view swaps in a loading view and re-enables refresh, which
                    // finishRefreshDelayed(false) may have switched off. It then starts a refresh.
                    adapter.setEmptyView(R.layout.loading_view, (ViewGroup) recyclerView.getParent());
                    refreshLayout.setEnableRefresh(true);
                    refreshLayout.autoRefresh();
                }
            });
        }
    }

    private void initRefreshListeners() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                RefreshListActivity.this.refreshLayout.setEnableLoadMore(true);
                // Load-more is enabled but marked as having no more data until setData's refresh
                // branch clears that flag.
                RefreshListActivity.this.refreshLayout.setNoMoreData(true);
                RefreshListActivity.this.onRefresh();
                requestStartTime = new Date().getTime();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                RefreshListActivity.this.onLoadMore();
            }
        });
    }

    abstract void onRefresh();

    abstract void onLoadMore();

    private void initRecyclerView() {
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    protected void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    /**
     * Null data counts as size 0. A load-more batch under 15 items marks the end of data, and a
     * refresh with no items shows the empty view and turns load-more off.
     */
    protected void setData(boolean refresh, List data) {
        // On a refresh, the value 2 assigned below overwrites this increment.
        page++;
        final int size = data == null ? 0 : data.size();
        if (refresh) {
            page = 2;
            refreshLayout.finishRefresh();
            refreshLayout.setNoMoreData(false);
        } else {
            refreshLayout.finishLoadMore();
            if (size < 15) {
                refreshLayout.setNoMoreData(true);
            } else {
                refreshLayout.setNoMoreData(false);
            }
        }
        if (refresh) {
            adapter.setNewData(data);
            if (size == 0) {
                adapter.setEmptyView(emptyView);
                refreshLayout.setEnableLoadMore(false);
                recyclerView.smoothScrollToPosition(1);
            }
        } else {
            if (size > 0) {
                adapter.addData(data);
            }
        }
    }

    /**
     * Same bookkeeping as setData, but the adapter update waits until at least 300 ms have passed
     * since requestStartTime. A response after 120 ms is applied 180 ms later, and one after 500
     * ms is applied at once.
     */
    protected void setDataDelayed(boolean refresh, List data) {
        page++;
        final int size = data == null ? 0 : data.size();
        if (refresh) {
            page = 2;
            refreshLayout.finishRefresh();
            refreshLayout.setNoMoreData(false);
        } else {
            refreshLayout.finishLoadMore();
            if (size < 15) {
                refreshLayout.setNoMoreData(true);
            } else {
                refreshLayout.setNoMoreData(false);
            }
        }
        long responseTime = new Date().getTime();
        long delayDuration = Math.max(0, 300 - (responseTime - requestStartTime));
        refreshLayout.getLayout().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips the update if setActive(false) was called before the post ran.
                if (!active) {
                    return;
                }
                if (refresh) {
                    adapter.setNewData(data);
                    if (size == 0) {
                        adapter.setEmptyView(emptyView);
                        refreshLayout.setEnableLoadMore(false);
                        recyclerView.smoothScrollToPosition(1);
                    }
                } else {
                    if (size > 0) {
                        adapter.addData(data);
                    }
                }
            }
        }, delayDuration);
    }

    /**
     * Order matters here. onPrepare runs before bindEmptyClick so a subclass can disable empty
     * clicks, and loadData runs before initRecyclerView, which attaches whatever adapter is set at
     * that point. With autoRefresh left true, the first refresh starts at once.
     */
    void init() {
        initViews();
        onPrepare();
        bindEmptyClick();
        initRefreshListeners();
        loadData();
        initRecyclerView();
        // 第一次加载
        if (autoRefresh) {
            refreshLayout.autoRefresh();
        }
    }

    protected void setEmptyClickEnabled(boolean emptyClickEnabled) {
        this.emptyClickEnabled = emptyClickEnabled;
    }

    /**
     * onPrepare before bindEmptyClick()！！
     */
    protected void onPrepare(){}

    protected int getPage() {
        return page;
    }

    protected abstract void loadData();

    protected void setEmptyText(String text) {
        this.emptyText.setText(text);
    }

    /**
     * Switches refresh on or off once at least 400 ms have passed since the refresh began; with
     * 100 ms already elapsed, the delay is 300 ms.
     */
    protected void finishRefreshDelayed(final boolean success) {
        long currentTime = new Date().getTime();
        long delay = Math.max(0, 400 - (currentTime - requestStartTime));
        refreshLayout.getLayout().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setEnableRefresh(success);
            }
        }, delay);
    }

    /**
     * Same 400 ms rule, applied to enabling or disabling load-more.
     */
    protected void finishLoadMoreDelayed(final boolean success) {
        long currentTime = new Date().getTime();
        long delay = Math.max(0, 400 - (currentTime - requestStartTime));
        refreshLayout.getLayout().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setEnableLoadMore(success);
            }
        }, delay);
    }

    /**
     * If this is called before init, initViews installs the classic header over this one.
     */
    protected void setHeader() {
        MaterialHeader header = new MaterialHeader(this);
        refreshLayout.setRefreshHeader(header);
    }

    protected void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Shows the dummy empty layout, which has no click listener, in place of the clickable empty
     * view.
     */
    protected void showDummyEmpty() {
        adapter.setEmptyView(dummyEmptyView);
    }

    protected void autoRefreshLayout() {
        refreshLayout.autoRefresh();
    }
}
