package com.fenrinor.android.gzls.d;

/**
 * A download's progress: its download type, the percent done (-1 when it failed) and, once done,
 * the downloaded file's path.
 */
public class DownloadProgressEvent {

    private int downloadType;

    private int progress;

    private String filePath;

    public DownloadProgressEvent(int downloadType, int progress) {
        super();
        this.downloadType = downloadType;
        this.progress = progress;
    }

    /**
     * The two-argument form leaves filePath null.
     */
    public DownloadProgressEvent(int downloadType, int progress, String filePath) {
        this(downloadType, progress);
        this.filePath = filePath;
    }

    public int getProgress() {
        return progress;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getDownloadType() {
        return downloadType;
    }
}
