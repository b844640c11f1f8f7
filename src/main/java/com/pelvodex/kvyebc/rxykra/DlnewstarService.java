package com.pelvodex.kvyebc.rxykra;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps the process's DownLoadManager. Started by the update dialog; stopping it pauses the
 * running downloads (their state and partial files stay for a later start).
 */
public class DlnewstarService extends Service {
    /**
     * Static so the manager and its task state outlive a single service instance within the
     * process.
     */
    private static DownLoadManager downLoadManager;

    /**
     * Null until the service has been created.
     */
    public static DownLoadManager getDownLoadManager() {
        return downLoadManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A recreated service reuses the existing manager, keeping its tasks and listeners.
        if (downLoadManager == null) {
            downLoadManager = new DownLoadManager(getApplicationContext());
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (downLoadManager != null) {
            // stopTask only flags the workers; each reports onStop and ends on its own thread
            // after onDestroy returns.
            for (TaskInfo taskInfo : downLoadManager.getAllTask()) {
                downLoadManager.stopTask(taskInfo.getTaskID());
            }
        }
    }
}
