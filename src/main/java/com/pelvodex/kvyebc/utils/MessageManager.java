package com.pelvodex.kvyebc.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Holds one Handler on the main looper for delayed tasks (e.g. the heartbeat).
 */
public class MessageManager {
    private static final MessageManager INSTANCE = new MessageManager();
    /**
     * Tasks run on the main thread. All callers share this handler, so
     * removeCallbacksAndMessages(null) on it would cancel every caller's tasks.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private MessageManager() {
    }

    public static MessageManager getInstance() {
        return INSTANCE;
    }

    public Handler getHandler() {
        return handler;
    }
}
