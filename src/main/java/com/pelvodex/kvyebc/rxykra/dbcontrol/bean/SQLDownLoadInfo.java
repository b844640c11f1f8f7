package com.pelvodex.kvyebc.rxykra.dbcontrol.bean;

/**
 * Snapshot of a download task's state, handed to DownLoadListener.
 */
public class SQLDownLoadInfo {
    private final String taskID;
    private final String filePath;
    private final long downloadSize;
    private final long fileSize;

    /**
     * A copy of the values at report time; later progress does not change it.
     */
    public SQLDownLoadInfo(String taskID, String filePath, long downloadSize, long fileSize) {
        this.taskID = taskID;
        this.filePath = filePath;
        this.downloadSize = downloadSize;
        this.fileSize = fileSize;
    }

    public String getTaskID() {
        return taskID;
    }

    /**
     * The local file: the finished file after onSuccess, the partial file before.
     */
    public String getFilePath() {
        return filePath;
    }

    /**
     * Bytes on disk so far, including bytes from earlier runs of the task.
     */
    public long getDownloadSize() {
        return downloadSize;
    }

    /**
     * Total size in bytes; -1 while unknown.
     */
    public long getFileSize() {
        return fileSize;
    }
}
