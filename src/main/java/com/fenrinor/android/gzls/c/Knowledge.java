/*
 * A serializable content item holding its text, note, favorite flag and last-read time, the
 * directory it belongs to (dirId, dirName, dirIds), a checked flag and a list position. Three
 * constructors funnel into the ten-argument boolean form: the int-favorite forms turn the number
 * into a boolean, and the nine-argument forms pass checked as false. No constructor takes index,
 * so it starts at 0 until setIndex is called.
 */
package com.fenrinor.android.gzls.c;

import java.io.Serializable;

public class Knowledge implements Serializable {

    private long id;

    private String content;

    private String searchKey;

    private boolean favorite;

    private String note;

    private long lastRead;

    private long dirId;

    private String dirName;

    private String dirIds;

    private long subId;

    private boolean checked;

    private int index;

    private Directory directory;

    /**
     * Chains to the ten-argument int form with checked set to false, which then converts favorite;
     * for example, a favorite of 1 gives true and checked gives false.
     */
    public Knowledge(long id, String content, int favorite, String note, long lastRead, long dirId, String dirName, String dirIds, long subId) {
        this(id, content, favorite, note, lastRead, dirId, dirName, dirIds, subId, false);
    }

    public Knowledge(long id, String content, int favorite, String note, long lastRead, long dirId, String dirName, String dirIds, long subId, boolean checked) {
        // Only 1 counts as favorite: 0, 2 or -1 all give false.
        this(id, content, favorite == 1, note, lastRead, dirId, dirName, dirIds, subId, checked);
    }

    /**
     * Works like the nine-argument int form, but favorite is already a boolean, so no conversion
     * happens.
     */
    public Knowledge(long id, String content, boolean favorite, String note, long lastRead, long dirId, String dirName, String dirIds, long subId) {
        this(id, content, favorite, note, lastRead, dirId, dirName, dirIds, subId, false);
    }

    /**
     * The one constructor that stores fields; every other one ends here. Every form takes note
     * fourth and dirName seventh.
     */
    public Knowledge(long id, String content, boolean favorite, String note, long lastRead, long dirId, String dirName, String dirIds, long subId, boolean checked) {
        this.id = id;
        this.content = content;
        this.favorite = favorite;
        this.note = note;
        this.lastRead = lastRead;
        this.dirId = dirId;
        this.dirName = dirName;
        this.dirIds = dirIds;
        this.subId = subId;
        this.checked = checked;
    }

    public long getId() {
        return id;
    }

    /**
     * Stores a position chosen by the caller; nothing here ties it to any list, so it does not
     * change when items move.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    public void setLastRead(long lastRead) {
        this.lastRead = lastRead;
    }

    /**
     * Replaces the note; a null note is stored as is.
     */
    public void setNote(String note) {
        this.note = note;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public String getContent() {
        return content;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public String getNote() {
        return note;
    }

    public long getLastRead() {
        return lastRead;
    }

    public long getDirId() {
        return dirId;
    }

    public String getDirIds() {
        return dirIds;
    }

    public String getDirName() {
        return dirName;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public String toString() {
        // String fields are printed in quotes, so a null note shows as note='null', which reads
        // the same as a note whose text is the word null.
        return "Knowledge{" +
                "id=" + id +
                ", content='" + content + '\'' +
                ", searchKey='" + searchKey + '\'' +
                ", favorite=" + favorite +
                ", note='" + note + '\'' +
                ", lastRead=" + lastRead +
                ", dirId=" + dirId +
                ", dirName='" + dirName + '\'' +
                ", dirIds='" + dirIds + '\'' +
                ", subId=" + subId +
                ", checked=" + checked +
                ", index=" + index +
                ", dir=" + directory +
                '}';
    }
}
