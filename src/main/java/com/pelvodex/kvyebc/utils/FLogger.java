package com.pelvodex.kvyebc.utils;

import android.util.Log;

/**
 * Switchable wrapper over android.util.Log. Logging is on until init(false) is called, so calls
 * made before init are logged.
 */
public class FLogger {
    private static final String TAG = "fusion_sdk";
    /**
     * Volatile so that a change made by init is seen on every logging thread.
     */
    private static volatile boolean showLog = true;

    public static void init(boolean show) {
        showLog = show;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (showLog) {
            // String.valueOf turns a null message into "null" before it reaches Log.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (showLog) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (showLog) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void v(String tag, String msg) {
        if (showLog) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (showLog) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    /**
     * Logs the throwable with its stack trace at error level.
     */
    public static void Ex(String tag, Throwable t) {
        if (showLog) {
            // String.valueOf(t) gives the class name and the message; the trace follows.
            Log.e(tag, String.valueOf(t), t);
        }
    }
}
