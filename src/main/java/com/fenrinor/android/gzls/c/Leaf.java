/*
 * A serializable leaf entry for the expandable list, with item type 2, identified by its id. It
 * holds display data (name, label, dirIds) and per-item state (lastRead, favorite) that callers
 * set after construction. Both equals and hashCode use only id, so two leaves with the same id
 * count as the same item in sets, maps and contains checks, whatever their other fields hold.
 */
package com.fenrinor.android.gzls.c;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * Bottom level of the tree. It has no children, and its BranchNode parent is attached afterwards
 * through setParent.
 */
public class Leaf implements MultiItemEntity, Serializable {

	private long id;

    private String name;

    private long lastRead;

    private boolean favorite;

    private BranchNode parent;

    private String label;

    private String dirIds;

    public Leaf(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public void setLastRead(long lastRead) {
        this.lastRead = lastRead;
    }

    public void setParent(BranchNode parent) {
        this.parent = parent;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public void setDirIds(String dirIds) {
        this.dirIds = dirIds;
    }

    public String getName() {
        return name;
    }

    public long getLastRead() {
        return lastRead;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public BranchNode getParent() {
        return parent;
    }

    @Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Uses getClass rather than instanceof, so a subclass of Leaf never equals a plain Leaf
		// with the same id.
		if (getClass() != obj.getClass()) {
			return false;
		}
		Leaf other = (Leaf) obj;
		return id == other.id;
	}

    @Override
    public int getItemType() {
        return 2;
    }

    @Override
	public int hashCode() {
		// Folds the 64-bit id into 32 bits: id 0x100000001 gives 0x100000001 ^ 0x1 = 0x100000000,
		// whose low 32 bits are 0.
		return (int) (id ^ (id >>> 32));
	}

    @Override
    public String toString() {
        return name;
    }
}
