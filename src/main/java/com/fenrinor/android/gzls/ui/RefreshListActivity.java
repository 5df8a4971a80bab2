package com.fenrinor.android.gzls.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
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
    private int page = 2;
    private long requestStartTime = 0;
    private boolean autoRefresh = true;
    private boolean emptyClickEnabled = true;
    private boolean active = true;

    private void initViews() {
        emptyView = View.inflate(this, R.layout.empty_view, null);
        emptyText = (TextView) emptyView.findViewById(R.id.empty_tv);
        dummyEmptyView = View.inflate(this, R.layout.empty_view_dummy,
                null);
        refreshLayout.b(R.color.colorPrimary, android.R.color.white); // 设置主题颜色
        com.scwang.smartrefresh.layout.c.b_2 classicsHeader = new com.scwang.smartrefresh.layout.c.b_2(this);
        classicsHeader.a(com.scwang.smartrefresh.layout.b.c_2.Translate);
        classicsHeader.a(false);
        refreshLayout.a(classicsHeader);
        ClassicsFooter classicsFooter = new ClassicsFooter(this);
        classicsFooter.a(com.scwang.smartrefresh.layout.b.c_2.Translate);
        refreshLayout.a(classicsFooter);
    }

    private void bindEmptyClick() {
        if (emptyClickEnabled) {
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter.setEmptyView(R.layout.loading_view, (ViewGroup) recyclerView.getParent());
                    refreshLayout.b(true);
                    refreshLayout.i();
                }
            });
        }
    }

    private void initRefreshListeners() {
        refreshLayout.a(new com.scwang.smartrefresh.layout.f.d() {
            @Override
            public void a_(com.scwang.smartrefresh.layout.a.i refreshLayout) {
                RefreshListActivity.this.refreshLayout.a(true);
                RefreshListActivity.this.refreshLayout.e(true);
                onRefresh();
                requestStartTime = new Date().getTime();
            }
        });
        refreshLayout.a(new com.scwang.smartrefresh.layout.f.b_2() {
            @Override
            public void a(com.scwang.smartrefresh.layout.a.i refreshLayout) {
                onLoadMore();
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

    protected void setData(boolean refresh, List data) {
        page++;
        final int size = data == null ? 0 : data.size();
        if (refresh) {
            page = 2;
            refreshLayout.g();
            refreshLayout.e(false);
        } else {
            refreshLayout.h();
            if (size < 15) {
                refreshLayout.e(true);
            } else {
                refreshLayout.e(false);
            }
        }
        if (refresh) {
            adapter.setNewData(data);
            if (size == 0) {
                adapter.setEmptyView(emptyView);
                refreshLayout.a(false);
                recyclerView.smoothScrollToPosition(1);
            }
        } else {
            if (size > 0) {
                adapter.addData(data);
            }
        }
    }

    protected void setDataDelayed(boolean refresh, List data) {
        page++;
        final int size = data == null ? 0 : data.size();
        if (refresh) {
            page = 2;
            refreshLayout.g();
            refreshLayout.e(false);
        } else {
            refreshLayout.h();
            if (size < 15) {
                refreshLayout.e(true);
            } else {
                refreshLayout.e(false);
            }
        }
        long responseTime = new Date().getTime();
        long delayDuration = Math.max(0, 300 - (responseTime - requestStartTime));
        refreshLayout.getLayout().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!active) {
                    return;
                }
                if (refresh) {
                    adapter.setNewData(data);
                    if (size == 0) {
                        adapter.setEmptyView(emptyView);
                        refreshLayout.a(false);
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

    void init() {
        initViews();
        onPrepare();
        bindEmptyClick();
        initRefreshListeners();
        loadData();
        initRecyclerView();
        // 第一次加载
        if (autoRefresh) {
            refreshLayout.i();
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

    protected void finishRefreshDelayed(final boolean success) {
        long currentTime = new Date().getTime();
        long delay = Math.max(0, 400 - (currentTime - requestStartTime));
        refreshLayout.getLayout().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.b(success);
            }
        }, delay);
    }

    protected void finishLoadMoreDelayed(final boolean success) {
        long currentTime = new Date().getTime();
        long delay = Math.max(0, 400 - (currentTime - requestStartTime));
        refreshLayout.getLayout().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.a(success);
            }
        }, delay);
    }

    protected void setHeader() {
        com.scwang.smartrefresh.a.a_2 header = new com.scwang.smartrefresh.a.a_2(this);
        refreshLayout.a(header);
    }

    protected void setActive(boolean active) {
        this.active = active;
    }

    protected void showDummyEmpty() {
        adapter.setEmptyView(dummyEmptyView);
    }

    protected void autoRefreshLayout() {
        refreshLayout.i();
    }
}
