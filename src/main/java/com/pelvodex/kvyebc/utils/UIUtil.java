/*
 * Static helpers for Android UI code: showing a short toast from any thread by posting it to the
 * main looper, running a Runnable through an activity's runOnUiThread, and reading the orientation
 * and the display size in pixels from the context's resources.
 */
package com.pelvodex.kvyebc.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class UIUtil {
    /**
     * Bound to the main looper once, when the class loads, so a post lands on the UI thread
     * whichever thread calls.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Shows a short toast; callable from any thread, the toast is posted to the main looper.
     */
    public static void toastShortOnMain(final Context context, final String msg) {
        // The toast is shown when the main looper runs this Runnable, so a call made on the main
        // thread shows it only after the current message finishes.
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void runUI(Activity activity, Runnable runnable) {
        activity.runOnUiThread(runnable);
    }

    /**
     * True when the screen is in portrait orientation.
     */
    public static boolean isOrientationVertical(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
