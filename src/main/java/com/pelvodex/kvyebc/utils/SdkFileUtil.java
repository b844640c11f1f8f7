/*
 * Keeps a plain-text trace of SDK calls in one file, sdk.bin, inside the app's cache directory.
 * init chooses the external or internal cache, stores that path in the static INFO_DIR and empties
 * the file. write then queues each label with a timestamp onto the disk I/O executor, which
 * appends it to the file. The SDK_ constants are the labels callers pass in, each starting with a
 * number and the call name. INFO_DIR stays empty until init sets it, so init should run before any
 * write.
 */
package com.pelvodex.kvyebc.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.pelvodex.kvyebc.ThreadManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class SdkFileUtil {
    public static String TAG = "naf_http:" + SdkFileUtil.class.getSimpleName();

    private static final String FILE_NAME = "sdk.bin";
    /**
     * Public and static, so every caller shares the directory chosen by the last successful init.
     */
    public static String INFO_DIR = "";
    /**
     * Record separators: departTimeStr goes between label and time, and departStr ends the record,
     * so records run together as label_time;label_time;
     */
    private static final String departStr = ";";
    private static final String departTimeStr = "_";

    public static final String SDK_INIT = "1.init    初始化动作";
    public static final String SDK_LOGIN = "2.login    登录动作";

    public static final String SDK_PAY = "3.pay    支付动作";
    public static final String SDK_LOGOUT = "4.logout    登出接口";
    public static final String SDK_COLLECT_DATE = "5.submitData    游戏数据采集";

    public static final String SDK_ON_ACTIVITY_RESULT = "6.onActivityResult    生命周期onActivityResult";

    public static final String SDK_ON_CONFIGURATION_CHANGED = "7.onConfigurationChanged    生命周期onConfigurationChanged";

    public static final String SDK_ON_RESUME = "8.onResume    生命周期onResume";

    public static final String SDK_ON_PAUSE = "9.onPause    生命周期onPause";
    public static final String SDK_ON_START = "10.onStart    生命周期onStart";
    public static final String SDK_ON_RESTART = "11.onRestart    生命周期onRestart";

    public static final String SDK_ON_STOP = "12.onStop    生命周期onStop";

    public static final String SDK_ON_DESTORY = "13.onDestroy    生命周期onDestroy";

    public static final String SDK_ON_NEW_INTENT = "14.onNewIntent    onNewIntent接口";
    public static final String SDK_ON_REQUEST_PERMISSIONS_RESULT = "15.onRequestPermissionsResult    onRequestPermissionsResult接口";

    public static final String SDK_ON_WINDOW_FOCUS_CHANAGED = "16.onWindowFocusChanged    onWindowFocusChanged接口";
    public static final String SDK_ON_BACK_PRESSED = "17.onBackPressed    onBackPressed接口";

    public static final String SDK_ON_APPLOCATION_ATTACH_BASE_CONTEXT = "18.onApplicationAttachBaseContext    onApplicationAttachBaseContext接口";
    public static final String SDK_ON_APPLOCATION_ON_CREATE = "19.onApplicationCreate    onApplicationCreate接口";
    public static final String SDK_ON_APPLOCATION_CONFIGURATION_CHANGED = "20.onApplicationConfigurationChanged    onApplicationConfigurationChanged接口";
    public static final String SDK_ON_APPLOCATION_TERMINATE = "21.onApplicationTerminate    onApplicationTerminate接口";

    public static final String SDK_CHECK_REAL_NAME_INFO = "22.checkRealNameInfo    checkRealNameInfo接口";
    public static final String SDK_ON_GET_REAL_NAME_INFO = "24.onGetRealNameInfo    onGetRealNameInfo接口";
    public static final String SDK_UPLOAD_ACCOOUNT_TIMES = "23.uploadAccountTimes    uploadAccountTimes接口";

    public static final String SDK_EXIT = "25.EXIT    退出接口";

    private static volatile SdkFileUtil superSdkFileUtils = null;

    /**
     * Lazy singleton using double-checked locking; the volatile field makes the constructed
     * instance visible to other threads.
     */
    public static SdkFileUtil getInstence() {
        if (superSdkFileUtils == null) {
            synchronized (SdkFileUtil.class) {
                if (superSdkFileUtils == null) {
                    superSdkFileUtils = new SdkFileUtil();
                }
            }
        }
        return superSdkFileUtils;
    }

    public void init(Context context) {
        // A null context leaves INFO_DIR unchanged and skips clearing.
        if (context == null) {
            return;
        }
        try {
            // Uses the external cache when shared storage is mounted or not removable, otherwise
            // the internal cache; a null external cache dir throws here, is printed, and skips
            // clear.
            INFO_DIR = (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable() ? context.getExternalCacheDir() : context.getCacheDir()).getAbsolutePath();
            // Empties records left from earlier sessions, so the file holds only this run's trace.
            clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private File getLogFile() {
        // Creates the directory on each access; the boolean result is not checked, so a failed
        // mkdirs surfaces later as an error when the file is opened.
        makeFileDir(INFO_DIR);
        return new File(INFO_DIR, FILE_NAME);
    }

    public void clear() {
        File file = null;
        FileWriter fileWriter = null;
        try {
            file = getLogFile();
            if (file.exists()) {
                // Append false truncates the file to zero length; a missing file is only logged
                // and is not created.
                fileWriter = new FileWriter(file, false);
                fileWriter.write("");
            } else {
                Log.d(TAG, "clear path is not exists" + file.getAbsolutePath());
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.d(TAG, "clear IOException err:" + e.getMessage());
        } catch (Exception e) {
            Log.d(TAG, "clear Exception err:" + e.getMessage());
        } finally {
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException e) {
                    Log.d(TAG, "clear IOException222 ex:" + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
    }


    public void write(final String info, final Context context) {
        // Returns at once; the timestamp is taken and the file appended on the disk I/O executor
        // thread.
        ThreadManager.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                Timestamp t = new Timestamp(System.currentTimeMillis());
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                String time = df.format(t);
                // Builds a record in the form info_yyyy-MM-dd HH:mm:ss; using the default locale,
                // then passes it to the private append.
                write(new StringBuilder(info).append(departTimeStr).append(time).append(departStr).toString());
            }
        });

    }

    private void write(String infoStr) {
        RandomAccessFile fos = null;
        try {
            File logFile = getLogFile();
            // Mode rw creates the file if it is missing, so the exists check below holds once this
            // open succeeds.
            fos = new RandomAccessFile(logFile, "rw");
            if (logFile.exists()) {
                FileInputStream sizeReader = new FileInputStream(logFile);
                // On a new FileInputStream, available() reports the bytes left, which is the file
                // size here; seeking there appends, so a 40-byte file gets the record at offset
                // 40.
                long size = sizeReader.available();
                sizeReader.close();
                fos.seek(size);
                fos.setLength(size);
                // getBytes uses the platform default charset, so the non-ASCII parts of the labels
                // become multi-byte sequences.
                fos.write(infoStr.getBytes());
            }
            fos.close();
        } catch (FileNotFoundException e) {
            Log.d(TAG, "write FileNotFoundException err:" + e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            Log.d(TAG, "write IOException err:" + e.getMessage());
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Log.d(TAG, "write IOException222 err:" + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Returns true when the directory already exists or mkdirs created it, and false when creation
     * fails or throws.
     */
    private static boolean makeFileDir(String path) {
        boolean success = false;
        try {
            File dir = new File(path);
            if (!dir.exists()) {
                if (dir.mkdirs()) {
                    success = true;
                }
            } else {
                success = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }
}
