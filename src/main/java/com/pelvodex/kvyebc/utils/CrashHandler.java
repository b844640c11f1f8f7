/*
 * init(Context) must run first: without a context getCrashDir returns null, and both saving and
 * reporting then do nothing. init(String, String) supplies the channel line written into each log;
 * if it never runs, that line reads "null null". The saved files are read and deleted later by
 * tryReportLog on the disk IO executor.
 */
package com.pelvodex.kvyebc.utils;

import android.content.Context;
import android.os.Build;

import com.pelvodex.kvyebc.ThreadManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes each uncaught exception to a file under files/crash and then passes it on to the
 * handler that was installed before. Saved logs are handed to the log at the next init.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "fusion_crash";
    /**
     * Created eagerly, so every caller shares one handler and one set of fields.
     */
    private static final CrashHandler INSTANCE = new CrashHandler();

    /**
     * Holds the application context, so no activity is kept alive by this singleton.
     */
    private Context context;
    /**
     * The handler that was installed before init; each crash is passed on to it after saving.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    private String channelName;
    private String channelVersion;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A second init must not record itself as the previous handler, or uncaughtException would
        // call itself without end.
        if (current != this) {
            defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    /**
     * Channel name and version written into each crash log.
     */
    public void init(String channelName, String channelVersion) {
        this.channelName = channelName;
        this.channelVersion = channelVersion;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Any failure while saving is logged and swallowed so the crash still reaches the previous
        // handler.
        try {
            saveCrashLog(thread, ex);
        } catch (Exception e) {
            FLogger.Ex(TAG, e);
        }
        // With no previous handler, nothing happens after saving.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * No upload address is known, so the saved crash logs are written to the log with the
     * channel name and version, and then deleted.
     */
    public void tryReportLog(final String channelName, final String channelVersion) {
        // Before init there is no directory, so there is nothing to report.
        final File dir = getCrashDir();
        if (dir == null) {
            return;
        }
        ThreadManager.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                // listFiles returns null when the directory does not exist or cannot be read.
                File[] files = dir.listFiles();
                if (files == null) {
                    return;
                }
                for (File file : files) {
                    try {
                        FLogger.e(TAG, "crash log of " + channelName + " " + channelVersion + " (" + file.getName()
                                + "):\n" + readFile(file));
                    } catch (IOException e) {
                        FLogger.Ex(TAG, e);
                    }
                    // The file is deleted even when reading failed, so a bad log is not retried at
                    // every later init.
                    file.delete();
                }
            }
        });
    }

    private File getCrashDir() {
        return context == null ? null : new File(context.getFilesDir(), "crash");
    }

    private void saveCrashLog(Thread thread, Throwable ex) throws IOException {
        File dir = getCrashDir();
        if (dir == null) {
            return;
        }
        dir.mkdirs();
        StringWriter text = new StringWriter();
        PrintWriter writer = new PrintWriter(text);
        // Locale.US keeps the timestamp digits ASCII whatever the device language is.
        writer.println("time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        writer.println("channel: " + channelName + " " + channelVersion);
        writer.println("package: " + context.getPackageName() + " " + ManifestUtil.getVersionName(context));
        writer.println("device: " + Build.MODEL + " Android " + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")");
        writer.println("thread: " + thread.getName());
        ex.printStackTrace(writer);
        writer.flush();
        // Files are named crash_ plus the current time in milliseconds, so separate crashes get
        // separate files.
        File file = new File(dir, "crash_" + System.currentTimeMillis() + ".log");
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(text.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            // Closed in finally so the stream is released even when the write throws.
            out.close();
        }
    }

    private static String readFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            // The buffer is sized to the file's length. The loop is needed because read may return
            // fewer bytes than asked, and it stops at end of stream. Only the bytes actually read
            // are decoded.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}
