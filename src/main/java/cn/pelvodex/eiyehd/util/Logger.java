package cn.pelvodex.eiyehd.util;

import com.pelvodex.kvyebc.utils.FLogger;

/**
 * Log wrapper of the account layer. It writes through FLogger, so one switch (init) turns the logs
 * of both layers on or off. Messages without a tag go out under "pb_sdk", one of the tags the
 * debug overlay FloatLogView reads.
 */
public class Logger {

    /**
     * Changing this tag hides untagged messages from FloatLogView, which reads only its known
     * tags.
     */
    private static final String TAG = "pb_sdk";

    public static void init(boolean debug) {
        FLogger.init(debug);
    }

    public static void d(String msg) {
        FLogger.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        FLogger.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        FLogger.e(tag, msg);
    }

    public static void w(String tag, String msg) {
        FLogger.w(tag, msg);
    }

    public static void Ex(String tag, Exception e) {
        FLogger.Ex(tag, e);
    }
}
