/*
 * Shows the user's notes from the local knowledge database in a refreshable list and opens the
 * reader at the tapped entry. onRefresh reloads the whole list into knowledgeList, the same list
 * handed to the reader, so adapter positions match reader indexes. refreshRv receives
 * KnowledgeAtIndex events from an Otto bus and updates the last-read and favorite state of the row
 * at the event's index in place.
 */
package com.fenrinor.android.gzls.ui;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenrinor.android.gzls.cloud.AppError;
import com.fenrinor.android.gzls.cloud.KnowledgeDatabase;
import com.fenrinor.android.gzls.d.KnowledgeAtIndex;
import com.fenrinor.android.gzls.c.Directory;
import com.fenrinor.android.gzls.c.Knowledge;
import com.fenrinor.android.gzls.ui.adapter.NoteAdapter;
import com.fenrinor.android.gzls.ui.view.TitleBar;

import java.util.ArrayList;

public class NoteListActivity extends RefreshListActivity {

    ArrayList<Directory> knowledgeList;
    int selectedIndex;

    @Override
    protected TitleBar.ToolbarMode getToolbarMode() {
        return TitleBar.ToolbarMode.SIMPLE;
    }

    @Override
    protected void loadData() {
        adapter = new NoteAdapter(this, null);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The reader gets the position directly; selectedIndex only records it.
                selectedIndex = position;
                ReadKnowledgeActivity_.newBuilder(NoteListActivity.this)
                        .setDirectories(knowledgeList).setSelectedIdx(position).start();
            }
        });
    }

    @Override
    void onRefresh() {
        try {
            // The cast needs listNotes to return an ArrayList; any exception here, including a
            // failed cast, is reported to handleError as a database error.
            knowledgeList = (ArrayList<Directory>) KnowledgeDatabase.listNotes(this);
            setDataDelayed(true, knowledgeList);
            // onLoadMore does nothing, because one query returns every note.
            finishLoadMoreDelayed(false);
        } catch (Exception e) {
            handleError(AppError.databaseError(e));
        }
    }

    @Override
    void onLoadMore() {

    }

    void initViews() {
        showTitle("我的笔记");
    }

    @com.squareup.otto.Subscribe
    public void refreshRv(KnowledgeAtIndex event) {
        Knowledge knowledge = event.getKnowledge();
        int index = event.getIndex();
        // The event index is used as an adapter position, so it must still point at the same row;
        // an index out of range throws.
        Directory directory = (Directory) adapter.getData().get(index);
        directory.setLastRead(knowledge.getLastRead());
        directory.setFavorite(knowledge.isFavorite());
        // Only the changed row is redrawn.
        adapter.notifyItemChanged(index);
    }
}
