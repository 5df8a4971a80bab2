/*
 * Builds a three-level tree of categories, sub-directories and knowledge leaves from the local
 * knowledge database and shows it in an expandable list. Clicking a leaf opens the reader, with
 * all leaves of its unit as the reading order. After setup, restoreExpanded reopens the path
 * stored in lastReadKnowledge and starts the reader at its saved index. currentUnit records the
 * unit last opened, and refreshRv uses it to update one leaf when a KnowledgeAtIndex event
 * arrives.
 */
package com.fenrinor.android.gzls.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.fenrinor.android.gzls.cloud.AppError;
import com.fenrinor.android.gzls.cloud.KnowledgeDatabase;
import com.fenrinor.android.gzls.d.KnowledgeAtIndex;
import com.fenrinor.android.gzls.c.Directory;
import com.fenrinor.android.gzls.c.Knowledge;
import com.fenrinor.android.gzls.c.Leaf;
import com.fenrinor.android.gzls.c.BranchNode;
import com.fenrinor.android.gzls.c.RootNode;
import com.fenrinor.android.gzls.ui.adapter.ChapterAdapter;
import com.fenrinor.android.gzls.ui.view.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChapterListActivity extends BaseActivity implements ChapterAdapter.OnItemClickListener {
    RecyclerView recyclerView;
    ChapterAdapter adapter;
    Knowledge lastReadKnowledge;
    List<MultiItemEntity> items;
    /**
     * Unit whose leaves were last handed to the reader. refreshRv indexes into it, so a click or
     * restoreExpanded has to set it before an event arrives.
     */
    BranchNode currentUnit;
    Map<String, String> selectedIds = new HashMap<>();

    // 初始化Items 及其子Item
    private ArrayList<MultiItemEntity> buildItems() {
        // Only categories go into the returned list; units and leaves hang below them as
        // sub-items. Each leaf keeps its parent unit for onItemClick, and a category or unit with
        // no children is still added.
        ArrayList<MultiItemEntity> roots = new ArrayList<>();
        List<RootNode> categories = KnowledgeDatabase.listCategories(this);
        for (RootNode category : categories) {
            List<BranchNode> subDirs = KnowledgeDatabase.listSubDirs(this, category.getId());
            for (BranchNode unit : subDirs) {
                List<Leaf> knowledges = KnowledgeDatabase.listKnowledgeByDir(this, unit.getId());
                for (Leaf leaf : knowledges) {
                    unit.addSubItem(leaf);
                    leaf.setParent(unit);
                }
                category.addSubItem(unit);
            }
            roots.add(category);
        }
        return roots;
    }

    @Override
    protected TitleBar.ToolbarMode getToolbarMode() {
        return TitleBar.ToolbarMode.SIMPLE;
    }

    void init() {
        showTitle("选择章节");
        loadChapters();
    }

    void setupRecycler() {
        // set up the RecyclerView
        adapter = new ChapterAdapter(this, items);
        adapter.setClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);

        restoreExpanded();
    }

    /**
     * @term: 根据上次打开的知识展开到相应级别
     */
    void restoreExpanded() {
        if (lastReadKnowledge != null) {
            // Skips the first two comma-separated ids and caches the rest as keys; dir ids
            // "1,5,12,40" leave "12" and "40" to expand.
            String[] expandList = lastReadKnowledge.getDirIds().split(",");
            // 获取ID存入缓存，在下面的循环中，当ID匹配，则展开该条目
            // 当第一层展开时，会添加子项，这时，需要马上展开下一级，保持顶级至末级逐步展开
            for (int i = 2; i < expandList.length; i++) {
                selectedIds.put(expandList[i], expandList[i]);
            }

            // items.size() is re-read on each pass. Every node type is matched by id against the
            // cached keys, and a matching unit also becomes currentUnit.
            for (int position = 0; position < items.size(); position++) {
                MultiItemEntity data = items.get(position);
                if (data instanceof RootNode) {
                    RootNode entity = (RootNode) data;
                    if (selectedIds.containsKey(entity.getId() + "")) {
                        adapter.expand(position);
                    }
                } else if (data instanceof BranchNode) {
                    BranchNode entity = ((BranchNode) data);
                    if (selectedIds.containsKey(entity.getId() + "")) {
                        currentUnit = entity;
                        adapter.expand(position);
                    }
                } else if (data instanceof Leaf) {
                    Leaf entity = ((Leaf) data);
                    if (selectedIds.containsKey(entity.getId() + "")) {
                        adapter.expand(position);
                    }
                }
            }

            // If no unit lies on the stored path, nothing is reopened.
            if (currentUnit == null) {
                return;
            }
            // 获取单元内所有知识ID
            List<Leaf> knowledges = currentUnit.getSubItems();
            ArrayList<Directory> dirs = new ArrayList<>();
            for (int i = 0; i < knowledges.size(); i++) {
                dirs.add(new Directory(knowledges.get(i).getId()));
            }
            // Reopens the reader on the whole unit at the stored index, the same way onItemClick
            // starts it.
            ReadKnowledgeActivity_.newBuilder(this)
                    .setDirectories(dirs)
                    .setSelectedIdx(lastReadKnowledge.getIndex())
                    .setReadInOrder(true)
                    .start();
        }
    }

    void loadChapters() {
        try {
            items = buildItems();
            setupRecycler();
        } catch (Exception e) {
            // Any exception from the database reads or from list setup is reported as a database
            // error.
            handleError(AppError.databaseError(e));
        }
    }

    /**
     * 接收到更新通知，刷新对应的知识条目
     */
    @com.squareup.otto.Subscribe
    public void refreshRv(KnowledgeAtIndex knowledgeAtIndex) {
        Knowledge knowledge = knowledgeAtIndex.getKnowledge();
        int position = knowledgeAtIndex.getIndex();
        // The event index is a position inside currentUnit, matching the selected index the reader
        // was started with; the whole list is redrawn afterwards.
        Leaf item = currentUnit.getSubItem(position);
        item.setLastRead(knowledge.getLastRead());
        item.setFavorite(knowledge.isFavorite());
        adapter.notifyDataSetChanged();
    }

    /**
     * Read a knowledge.
     */
    @Override
    public void onItemClick(Leaf child) {
        currentUnit = child.getParent();
        List<Leaf> knowledges = currentUnit.getSubItems();
        ArrayList<Directory> dirs = new ArrayList<>();
        // Stays -1 if the clicked leaf is not found among its parent's leaves, and that value is
        // passed on as the selected index.
        int clickIndex = -1;
        for (int i = 0; i < knowledges.size(); i++) {
            dirs.add(new Directory(knowledges.get(i).getId()));
            // position of the clicked item
            if (child.equals(knowledges.get(i))) {
                clickIndex = i;
            }
        }
        ReadKnowledgeActivity_.newBuilder(this)
                .setDirectories(dirs)
                .setSelectedIdx(clickIndex)
                .setReadInOrder(true)
                .start();
    }
}
