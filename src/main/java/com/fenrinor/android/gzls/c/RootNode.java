package com.fenrinor.android.gzls.c;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * Top of the three-level tree: RootNode holds BranchNode children, and BranchNode holds Leaf children.
 */
public class RootNode extends AbstractExpandableItem<BranchNode>
        implements MultiItemEntity, Serializable {

    private long id;

    private String name;

    public RootNode(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public int getItemType() {
        // Item types 0, 1 and 2 tell RootNode, BranchNode and Leaf apart in one list; keep them
        // distinct.
        return 0;
    }

    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public String toString() {
        // Returns name as stored, so null if built with a null name.
        return name;
    }
}
