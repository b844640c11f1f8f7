package com.pelvodex.kvyebc.rxykra;

/**
 * State of one download task, kept by DownLoadManager across stop and start.
 */
public class TaskInfo {
    private final String taskID;
    final String url;
    /** The finished file; the partial download lives next to it with a ".tmp" suffix. */
    final String filePath;
    /**
     * Written on the worker thread and read by callers, hence volatile.
     */
    private volatile long downFileSize;
    /**
     * -1 means the total size is not known yet.
     */
    private volatile long fileSize = -1;
    private volatile boolean onDownloading;

    TaskInfo(String taskID, String url, String filePath) {
        this.taskID = taskID;
        this.url = url;
        this.filePath = filePath;
    }

    public String getTaskID() {
        return taskID;
    }

    public long getDownFileSize() {
        return downFileSize;
    }

    public void setDownFileSize(long downFileSize) {
        this.downFileSize = downFileSize;
    }

    long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setOnDownloading(boolean onDownloading) {
        this.onDownloading = onDownloading;
    }
}
