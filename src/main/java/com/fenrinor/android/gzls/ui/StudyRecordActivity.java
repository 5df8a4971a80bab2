/*
 * Lists knowledge entries whose study status matches the status extra. A value of 1 shows the
 * studied list, and any other value shows the unstudied list. onRefresh loads all rows into the
 * records field, and tapping a row opens the reader with that same list and position. Bus events
 * patch the last-read time and favorite flag of a single row in place.
 */
package com.fenrinor.android.gzls.ui;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenrinor.android.gzls.R;
import com.fenrinor.android.gzls.cloud.AppError;
import com.fenrinor.android.gzls.cloud.KnowledgeDatabase;
import com.fenrinor.android.gzls.d.KnowledgeAtIndex;
import com.fenrinor.android.gzls.c.Directory;
import com.fenrinor.android.gzls.c.Knowledge;
import com.fenrinor.android.gzls.ui.adapter.KnowledgeStudyRecordAdapter;
import com.fenrinor.android.gzls.ui.view.TitleBar.ToolbarMode;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

import java.util.ArrayList;

@EActivity(R.layout.activity_directory)
public class StudyRecordActivity extends RefreshListActivity {

    @Extra
    int status;

    /**
     * Shared by onRefresh and the click listener, so a tapped position indexes the list that was
     * loaded last.
     */
    ArrayList<Directory> records;

    @Override
    void onLoadMore() {

    }

    @AfterViews
    void initViews() {
        showTitle(status == 1 ? "已学" : "未学");
    }

    @Override
    protected void loadData() {
        // The adapter starts without data, and onRefresh fills it.
        adapter = new KnowledgeStudyRecordAdapter(this, null);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ReadKnowledgeActivity_.newBuilder(StudyRecordActivity.this).setDirectories(records).setSelectedIdx(position).start();
            }
        });
    }

    @Override
    protected ToolbarMode getToolbarMode() {
        return ToolbarMode.SIMPLE;
    }

    @Override
    void onRefresh() {
        try {
            // The whole filtered list is loaded in one query. Both finish calls pass false, and
            // any exception replaces the title with its error text.
            records = (ArrayList<Directory>) KnowledgeDatabase.listKnowledgeByPrivacy(this, status);
            setDataDelayed(true, records);
            finishLoadMoreDelayed(false);
            finishRefreshDelayed(false);
        } catch (Exception e) {
            showTitle(AppError.errorMessageOf(e));
        }
    }

    /**
     * The event index is used directly as the adapter position, so the event must come from the
     * list this screen loaded. Only the changed row is redrawn.
     */
    @com.squareup.otto.Subscribe
    public void refreshRv(KnowledgeAtIndex event) {
        Knowledge knowledge = event.getKnowledge();
        int index = event.getIndex();

        Directory directory = (Directory) adapter.getData().get(index);
        directory.setLastRead(knowledge.getLastRead());
        directory.setFavorite(knowledge.isFavorite());
        adapter.notifyItemChanged(index);
    }

}
