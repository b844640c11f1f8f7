package com.pelvodex.kvyebc.rxykra;

import android.content.Context;
import android.os.Environment;
import android.os.SystemClock;

import com.pelvodex.kvyebc.rxykra.dbcontrol.bean.SQLDownLoadInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Resumable HTTP download of one file per task into the app's external files dir (Download).
 * A task downloads into "<file>.tmp" and renames it to "<file>" when complete, so the partial
 * file survives a stop (or a restart of the process) and the next start continues from its
 * length with a Range request. Task state lives in memory; listeners are called on the task's
 * worker thread. A run that ends before its listener is set reports its end (success or error)
 * to the listener when it is set.
 */
public class DownLoadManager {
    /** addTask: the task was added and started. */
    private static final int ADD_STARTED = 1;
    /** addTask: the file is already fully downloaded; nothing started. */
    private static final int ADD_FILE_EXISTS = 0;
    /** addTask: a task with this id exists; start it with startTask. */
    private static final int ADD_TASK_EXISTS = -1;
    /**
     * Minimum gap between onProgress calls. lastReport starts at 0, so the first chunk always
     * reports, and a 1-second run reports at most 6 times.
     */
    private static final long PROGRESS_INTERVAL_MS = 200;

    private final File downloadDir;
    /**
     * Insertion order makes getAllTask list tasks in the order they were added.
     */
    private final Map<String, TaskInfo> tasks = new LinkedHashMap<>();
    private final Map<String, DownLoadListener> listeners = new HashMap<>();
    /**
     * At most one worker per task id; an entry means a run is live and has not been stopped.
     */
    private final Map<String, Worker> workers = new HashMap<>();
    /** The end (success or error) of a run that finished while the task had no listener. */
    private final Map<String, MissedEnd> missedEnds = new HashMap<>();
    /**
     * volatile because workers read it on their own threads.
     */
    private volatile boolean supportBreakpoint = true;

    DownLoadManager(Context context) {
        // getExternalFilesDir returns null when external storage is unavailable; files then go to
        // internal storage.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        dir.mkdirs();
        downloadDir = dir;
    }

    /**
     * false makes every start download from the beginning.
     */
    public void setSupportBreakpoint(boolean supportBreakpoint) {
        this.supportBreakpoint = supportBreakpoint;
    }

    /**
     * The local path of fileName if it is fully downloaded, else "".
     */
    public String downloadFile(String taskId, String fileName) {
        // taskId is not used; a file that exists only as ".tmp" gives "".
        File file = new File(downloadDir, fileName);
        return file.exists() ? file.getAbsolutePath() : "";
    }

    /**
     * @return 1 added and started; 0 the file is already downloaded (nothing started);
     * -1 a task with this id exists (call startTask)
     */
    public synchronized int addTask(String taskId, String url, String fileName) {
        // Task ids are unique; a repeat returns -1 without looking at url or fileName.
        if (tasks.containsKey(taskId)) {
            return ADD_TASK_EXISTS;
        }
        File file = new File(downloadDir, fileName);
        TaskInfo taskInfo = new TaskInfo(taskId, url, file.getAbsolutePath());
        tasks.put(taskId, taskInfo);
        // A finished file is registered as complete, with downloaded size equal to total, but no
        // worker starts and no listener is called.
        if (file.exists()) {
            taskInfo.setFileSize(file.length());
            taskInfo.setDownFileSize(file.length());
            return ADD_FILE_EXISTS;
        }
        startTask(taskId);
        return ADD_STARTED;
    }

    /**
     * Starts or resumes the task; does nothing if it is unknown or already running.
     */
    public synchronized void startTask(String taskId) {
        TaskInfo taskInfo = tasks.get(taskId);
        if (taskInfo == null || workers.containsKey(taskId)) {
            return;
        }
        Worker worker = new Worker(taskInfo);
        workers.put(taskId, worker);
        // A new run drops the end left by the previous run, so a later listener cannot get a stale
        // success or error.
        missedEnds.remove(taskId);
        taskInfo.setOnDownloading(true);
        new Thread(worker, "download-" + taskId).start();
    }

    /**
     * Stops a running task; it reports onStop(info, true) and keeps its partial file. The task can
     * be started again at once.
     */
    public synchronized void stopTask(String taskId) {
        // Removing the worker here lets startTask launch a new run at once, while the old thread
        // is still winding down. finished() then ignores the old worker.
        Worker worker = workers.remove(taskId);
        if (worker != null) {
            worker.stopped = true;
        }
        TaskInfo taskInfo = tasks.get(taskId);
        if (taskInfo != null) {
            taskInfo.setOnDownloading(false);
        }
    }

    /**
     * Stops the task, forgets it and deletes its partial and finished files.
     */
    public synchronized void deleteTask(String taskId) {
        stopTask(taskId);
        // The listener and any pending end are forgotten before the task and its files go.
        listeners.remove(taskId);
        missedEnds.remove(taskId);
        TaskInfo taskInfo = tasks.remove(taskId);
        if (taskInfo != null) {
            new File(taskInfo.filePath + ".tmp").delete();
            new File(taskInfo.filePath).delete();
        }
    }

    /**
     * Passing null removes the listener and discards any missed end. A missed end is delivered
     * once, outside the lock, so listener code never runs while holding the manager.
     */
    public void setSingleTaskListener(String taskId, DownLoadListener listener) {
        MissedEnd missed;
        synchronized (this) {
            listeners.put(taskId, listener);
            missed = missedEnds.remove(taskId);
        }
        if (missed != null && listener != null) {
            if (missed.success) {
                listener.onSuccess(missed.info);
            } else {
                listener.onError(missed.info);
            }
        }
    }

    public synchronized TaskInfo getTaskInfo(String taskId) {
        return tasks.get(taskId);
    }

    public synchronized List<TaskInfo> getAllTask() {
        return new ArrayList<>(tasks.values());
    }

    private synchronized DownLoadListener getListener(String taskId) {
        return listeners.get(taskId);
    }

    /**
     * Reports the end of a run, or keeps it for the next listener if there is none.
     */
    private void reportEnd(String taskId, boolean success, SQLDownLoadInfo info) {
        // Looked up under the lock but called outside it, like setSingleTaskListener.
        DownLoadListener listener;
        synchronized (this) {
            listener = listeners.get(taskId);
            if (listener == null) {
                missedEnds.put(taskId, new MissedEnd(success, info));
                return;
            }
        }
        if (success) {
            // A final onProgress comes before onSuccess because the interval may have skipped the
            // last chunks.
            listener.onProgress(info, true);
            listener.onSuccess(info);
        } else {
            listener.onError(info);
        }
    }

    private synchronized void finished(Worker worker) {
        // Clears state only if this worker is still registered; after a stop and a new start, a
        // newer worker owns the id.
        if (workers.get(worker.taskInfo.getTaskID()) == worker) {
            workers.remove(worker.taskInfo.getTaskID());
            worker.taskInfo.setOnDownloading(false);
        }
    }

    private static class MissedEnd {
        final boolean success;
        final SQLDownLoadInfo info;

        MissedEnd(boolean success, SQLDownLoadInfo info) {
            this.success = success;
            this.info = info;
        }
    }

    private class Worker implements Runnable {
        final TaskInfo taskInfo;
        /**
         * volatile: set by stopTask on the caller's thread, read by the worker's loop.
         */
        volatile boolean stopped;

        Worker(TaskInfo taskInfo) {
            this.taskInfo = taskInfo;
        }

        private SQLDownLoadInfo info(String path) {
            return new SQLDownLoadInfo(taskInfo.getTaskID(), path, taskInfo.getDownFileSize(), taskInfo.getFileSize());
        }

        @Override
        public void run() {
            String taskId = taskInfo.getTaskID();
            File tmp = new File(taskInfo.filePath + ".tmp");
            HttpURLConnection connection = null;
            InputStream input = null;
            RandomAccessFile output = null;
            try {
                if (!supportBreakpoint) {
                    tmp.delete();
                }
                // Resume from the partial length: 1,000 bytes on disk send "Range: bytes=1000-".
                long start = tmp.exists() ? tmp.length() : 0;
                connection = (HttpURLConnection) new URL(taskInfo.url).openConnection();
                connection.setRequestMethod("GET");
                connection.setConnectTimeout(10 * 1000);
                connection.setReadTimeout(20 * 1000);
                if (start > 0) {
                    connection.setRequestProperty("Range", "bytes=" + start + "-");
                }
                int code = connection.getResponseCode();
                long length = connection.getContentLengthLong();
                if (code == HttpURLConnection.HTTP_OK) {
                    // The server sent the whole file: start over.
                    start = 0;
                } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                    // Any other status, including 416 for a range past the end, ends the run
                    // through onError.
                    throw new IOException("HTTP " + code);
                }
                taskInfo.setDownFileSize(start);
                // With 206, Content-Length is the remaining part: start 1,000 plus length 4,000
                // gives a total of 5,000. An unknown length is stored as -1.
                taskInfo.setFileSize(length < 0 ? -1 : start + length);
                DownLoadListener listener = getListener(taskId);
                if (listener != null) listener.onStart(info(tmp.getAbsolutePath()));

                input = connection.getInputStream();
                output = new RandomAccessFile(tmp, "rw");
                // Truncating to start empties the file after a 200, so stale bytes from an earlier
                // run cannot stay past the new data.
                output.setLength(start);
                output.seek(start);
                byte[] buffer = new byte[8192];
                long downloaded = start;
                long lastReport = 0;
                int read;
                // stopped is checked before each read, so a stop takes effect after at most one
                // more buffer. A blocked read can wait up to the 20 s read timeout.
                while (!stopped && (read = input.read(buffer)) != -1) {
                    output.write(buffer, 0, read);
                    downloaded += read;
                    taskInfo.setDownFileSize(downloaded);
                    long now = SystemClock.uptimeMillis();
                    if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                        lastReport = now;
                        listener = getListener(taskId);
                        if (listener != null) listener.onProgress(info(tmp.getAbsolutePath()), true);
                    }
                }
                output.close();
                output = null;
                // A stopped run keeps its ".tmp" for the next start and does not go through
                // reportEnd.
                if (stopped) {
                    listener = getListener(taskId);
                    if (listener != null) listener.onStop(info(tmp.getAbsolutePath()), true);
                    return;
                }
                // A short body of known size is an error, not a finished file; the partial stays
                // so the next start resumes.
                if (taskInfo.getFileSize() >= 0 && downloaded != taskInfo.getFileSize()) {
                    throw new IOException("incomplete: " + downloaded + "/" + taskInfo.getFileSize());
                }
                // When the size was unknown, the bytes received become the total.
                taskInfo.setFileSize(downloaded);
                File file = new File(taskInfo.filePath);
                // The old finished file is removed first because renameTo can fail when the target
                // exists.
                file.delete();
                if (!tmp.renameTo(file)) {
                    throw new IOException("rename failed: " + file);
                }
                reportEnd(taskId, true, info(file.getAbsolutePath()));
            } catch (IOException e) {
                e.printStackTrace();
                // An exception after a stop is reported as a stop, not as an error.
                if (stopped) {
                    DownLoadListener listener = getListener(taskId);
                    if (listener != null) listener.onStop(info(tmp.getAbsolutePath()), true);
                } else {
                    reportEnd(taskId, false, info(tmp.getAbsolutePath()));
                }
            } finally {
                try {
                    if (input != null) input.close();
                    if (output != null) output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (connection != null) connection.disconnect();
                // Runs on every exit path (success, stop or error), after the streams are closed.
                finished(this);
            }
        }
    }
}
