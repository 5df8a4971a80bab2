/*
 * Lists the notifications already held in the notifications field; nothing is fetched here.
 * Tapping a row opens the reader, records that notification's objectId through
 * NotificationPrefs.markNotified, then redraws the row so it can show the new state. Refresh only
 * hands the same list back to the adapter, and onLoadMore does nothing.
 */
package com.fenrinor.android.gzls.ui;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenrinor.android.gzls.bo.Notification;
import com.fenrinor.android.gzls.ui.adapter.NotificationAdapter;
import com.fenrinor.android.gzls.ui.view.TitleBar;
import com.fenrinor.android.gzls.util.NotificationPrefs;

import java.util.ArrayList;

public class NotificationListActivity extends RefreshListActivity {

    ArrayList<Notification> notifications;

    @Override
    protected TitleBar.ToolbarMode getToolbarMode() {
        return TitleBar.ToolbarMode.SIMPLE;
    }

    @Override
    protected void loadData() {
        adapter = new NotificationAdapter(this, null);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // This reads from the activity's adapter field, because the listener parameter of
                // the same name hides it.
                Notification notification = (Notification) NotificationListActivity.this.adapter.getItem(position);
                ReadNotificationActivity_.newBuilder(NotificationListActivity.this)
                        .setNotification(notification).start();
                NotificationPrefs.markNotified(NotificationListActivity.this,
                        notification.getObjectId());
                // The redraw follows markNotified, so the row is bound after the id is recorded.
                NotificationListActivity.this.adapter.notifyItemChanged(position);
            }
        });
    }

    @Override
    void onRefresh() {
        // Each refresh passes the same unchanged list back, so the rows stay the same.
        setDataDelayed(true, notifications);
        finishLoadMoreDelayed(false);
        finishRefreshDelayed(false);
    }

    @Override
    void onLoadMore() {

    }

    void initViews() {
        showTitle("公告");
    }
}
