/*
 * A serializable directory entry carrying its id, name, parent id, id path string, order number,
 * favorite flag and last-read time, plus an optional search key. The constructors fill it in
 * steps: the one-argument form sets only id, the seven-argument form adds the listing data, and
 * the eight-argument form also sets searchKey. fullDirName, favorite and lastRead can be changed
 * afterwards through setters.
 */
package com.fenrinor.android.gzls.c;

import java.io.Serializable;

public class Directory implements Serializable {

	private long id;

    private String name;

    private long parentId;

    private String dirIds;

    private boolean leaf;

    private int serialNo;

    private long subId;

    private int version;

    private String filePath;

    private long lastRead;

    private String searchKey;

	private String fullDirName;

	private boolean favorite;

    /**
     * Every other field keeps its Java default: null for strings, 0 for numbers and false for
     * flags.
     */
    public Directory(long id) {
        super();
        this.id = id;
    }

    public Directory(long id, String name, long parentId, String dirIds, int serialNo, boolean favorite, long lastRead) {
        super();
        this.id = id;
        this.name = name;
        this.parentId = parentId;
        this.dirIds = dirIds;
        this.serialNo = serialNo;
        this.favorite = favorite;
        this.lastRead = lastRead;
    }

    /**
     * Delegates to the seven-argument constructor first and then sets searchKey; with the shorter
     * forms searchKey stays null.
     */
    public Directory(long id, String name, long parentId, String dirIds, int serialNo, boolean favorite, long lastRead, String searchKey) {
        this(id, name, parentId, dirIds, serialNo, favorite, lastRead);
        this.searchKey = searchKey;
    }

	public long getId() {
        return id;
    }

    public void setLastRead(long lastRead) {
        this.lastRead = lastRead;
    }

    /**
     * fullDirName is not built from dirIds here; it stays null until a caller sets it.
     */
    public void setFullDirName(String fullDirName) {
        this.fullDirName = fullDirName;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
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

    public String getSearchKey() {
        return searchKey;
    }

    public String getFullDirName() {
        return fullDirName;
    }

    @Override
    public String toString() {
        return "Directory [id=" + id + ", name=" + name + ", parentId="
                + parentId + ", dirIds=" + dirIds + ", leaf=" + leaf
                + ", serialNo=" + serialNo + ", subId=" + subId + ", version="
                + version + ", filePath=" + filePath + ", lastRead=" + lastRead + ", searchKey="
                + searchKey + ", fullDirName=" + fullDirName + ", favorite=" + favorite + "]";
    }
}
