package cn.bmob.v3.datatype;

import java.io.Serializable;

/**
 * Stand-in for the Bmob SDK's BmobFile (hosted backend, not served): a file field of a row, known by
 * its name and its URL. Nothing is uploaded or downloaded.
 */
public class BmobFile implements Serializable {
    private final String filename;
    private final String group;
    private final String url;

    public BmobFile(String filename, String group, String url) {
        this.filename = filename;
        this.group = group;
        this.url = url;
    }

    public String getFilename() {
        return filename;
    }

    public String getGroup() {
        return group;
    }

    public String getUrl() {
        return url;
    }
}
