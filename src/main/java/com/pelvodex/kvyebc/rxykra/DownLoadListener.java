package com.pelvodex.kvyebc.rxykra;

import com.pelvodex.kvyebc.rxykra.dbcontrol.bean.SQLDownLoadInfo;

/**
 * Events of one download task. Called on the task's worker thread, not on the main thread.
 */
public interface DownLoadListener {

    /**
     * Sent after the server answered, with the total size known or -1.
     */
    void onStart(SQLDownLoadInfo downLoadInfo);

    /**
     * @param isChanged true when the downloaded size changed since the last report
     */
    void onProgress(SQLDownLoadInfo downLoadInfo, boolean isChanged);

    /**
     * DownLoadManager always passes true for stopByUser.
     */
    void onStop(SQLDownLoadInfo downLoadInfo, boolean stopByUser);

    void onSuccess(SQLDownLoadInfo downLoadInfo);

    /**
     * The partial file is kept after an error, so a later start resumes from it.
     */
    void onError(SQLDownLoadInfo downLoadInfo);
}
