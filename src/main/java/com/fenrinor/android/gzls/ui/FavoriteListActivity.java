/*
 * Lists the user's favorited knowledge entries from the local database and opens the reader at a
 * tapped entry. onRefresh loads the whole favorites list in one call and hands it to the base list
 * screen. loadData installs the adapter and a click handler that passes that same list and the
 * tapped position to the reader. The KnowledgeAtIndex events that come back then update the
 * matching row's last-read time and favorite flag in place.
 */
package com.fenrinor.android.gzls.ui;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenrinor.android.gzls.c.Directory;
import com.fenrinor.android.gzls.c.Knowledge;
import com.fenrinor.android.gzls.cloud.AppError;
import com.fenrinor.android.gzls.cloud.KnowledgeDatabase;
import com.fenrinor.android.gzls.d.KnowledgeAtIndex;
import com.fenrinor.android.gzls.ui.adapter.KnowledgeFavoriteAdapter;
import com.fenrinor.android.gzls.ui.view.TitleBar;

import java.util.ArrayList;

public class FavoriteListActivity extends RefreshListActivity {
    int selectedPosition;
    ArrayList<Directory> favorites;

    @Override
    protected TitleBar.ToolbarMode getToolbarMode() {
        return TitleBar.ToolbarMode.SIMPLE;
    }

    void initViews() {
        setToolbarTitle("我的收藏");
    }


    @Override
    void onRefresh() {
        try {
            // The cast also fails if listFavorites returns another List type; that
            // ClassCastException is caught below and reported as a database error, like any other
            // failure of the query.
            favorites = (ArrayList<Directory>) KnowledgeDatabase.listFavorites(this);
            setDataDelayed(true, favorites);
            finishLoadMoreDelayed(false);
        } catch (Exception e) {
            handleError(AppError.databaseError(e));
        }
    }


    /**
     * Left empty because onRefresh already loads every favorite in one query, so there is never a
     * further page to fetch.
     */
    @Override
    void onLoadMore() {

    }

    @Override
    protected void loadData() {
        adapter = new KnowledgeFavoriteAdapter(this, null);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                selectedPosition = position;
                ReadKnowledgeActivity_.newBuilder(FavoriteListActivity.this).setDirectories(favorites).setSelectedIdx(position).start();
            }
        });
    }

    @com.squareup.otto.Subscribe
    public void refreshRv(KnowledgeAtIndex event) {
        Knowledge knowledge = event.getKnowledge();
        int index = event.getIndex();
        // The event's index is used directly as a position in the adapter data, so it must count
        // positions in the same favorites list that was handed to the reader on click.
        Directory directory = (Directory) adapter.getData().get(index);
        directory.setLastRead(knowledge.getLastRead());
        // Unfavoriting in the reader only changes this flag; the row is not removed from the list
        // here.
        directory.setFavorite(knowledge.isFavorite());
        adapter.notifyItemChanged(index);
    }
}
