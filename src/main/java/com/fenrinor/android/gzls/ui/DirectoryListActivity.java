/*
 * Lists the directory entries of one section in a refreshable list and opens the reader when an
 * entry is tapped. onRefresh loads the entries from the local knowledge database, and the click
 * handler and onRefresh share selectedPosition. refreshRv is an Otto subscriber that updates the
 * last-read value and favorite flag of one row.
 */
package com.fenrinor.android.gzls.ui;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenrinor.android.gzls.c.Directory;
import com.fenrinor.android.gzls.c.Leaf;
import com.fenrinor.android.gzls.cloud.AppError;
import com.fenrinor.android.gzls.cloud.KnowledgeDatabase;
import com.fenrinor.android.gzls.d.KnowledgeAtIndex;
import com.fenrinor.android.gzls.c.Knowledge;
import com.fenrinor.android.gzls.ui.adapter.DirectoryAdapter;
import com.fenrinor.android.gzls.ui.view.TitleBar;

import java.util.ArrayList;

public class DirectoryListActivity extends RefreshListActivity {
    Leaf section;
    ArrayList<Directory> items;
    /**
     * -1 means no entry has been opened yet, so onRefresh only fills the list and does not reopen
     * the reader.
     */
    int selectedPosition = -1;

    @Override
    protected TitleBar.ToolbarMode getToolbarMode() {
        return TitleBar.ToolbarMode.SIMPLE;
    }

    void initViews() {
        // section must be assigned before this runs, because getName is called on it.
        setToolbarTitle(section.getName());
    }


    @Override
    void onRefresh() {
        try {
            // The cast needs the returned list to be an ArrayList; any other type throws
            // ClassCastException, which is then reported as a database error.
            items = (ArrayList<Directory>) KnowledgeDatabase.listKnowledgeSummaries(this, section.getId());
            // reopen the reader at the last selected entry after a reload
            if (selectedPosition != -1) {
                setData(true, items);
                ReadKnowledgeActivity_.newBuilder(this).setDirectories(items).setSelectedIdx(selectedPosition).setReadInOrder(true).start();
            } else
                setDataDelayed(true, items);
            finishLoadMoreDelayed(false);
            finishRefreshDelayed(false);
        } catch (Exception e) {
            handleError(AppError.databaseError(e));
        }

    }

    @Override
    void onLoadMore() {

    }

    @Override
    protected void loadData() {
        // The adapter starts with no data; rows arrive through setData in onRefresh.
        adapter = new DirectoryAdapter(this, null);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                selectedPosition = position;
                ReadKnowledgeActivity_.newBuilder(DirectoryListActivity.this).setDirectories(items).setSelectedIdx(selectedPosition).setReadInOrder(true).start();
            }
        });
    }

    @com.squareup.otto.Subscribe
    public void refreshRv(KnowledgeAtIndex event) {
        Knowledge knowledge = event.getKnowledge();
        int index = event.getIndex();
        // index is a position in the adapter's current data, so index 3 updates only the fourth
        // row and notifyItemChanged redraws just that row.
        Directory directory = (Directory) adapter.getData().get(index);
        directory.setLastRead(knowledge.getLastRead());
        directory.setFavorite(knowledge.isFavorite());
        adapter.notifyItemChanged(index);

    }
}
