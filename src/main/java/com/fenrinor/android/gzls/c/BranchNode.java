/*
 * Middle level of an expandable three-level list: a BranchNode holds Leaf children and reports
 * item type 1 and level 1, which places it between RootNode (0) and Leaf (2).
 */
package com.fenrinor.android.gzls.c;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class BranchNode extends AbstractExpandableItem<Leaf> implements MultiItemEntity {

	private long id;

	private String name;

	public BranchNode(long id, String name) {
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
		return 1;
	}

	@Override
	public int getLevel() {
		return 1;
	}

	@Override
	public String toString() {
		return name;
	}
}
