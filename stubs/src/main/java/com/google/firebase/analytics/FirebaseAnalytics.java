// Stand-in for Firebase's FirebaseAnalytics: one instance per process; each event goes to logcat.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private final String packageName;

    private FirebaseAnalytics(Context context) {
        packageName = context.getPackageName();
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics(context);
        }
        return instance;
    }

    /**
     * Logs every name as given, unlike Firebase, which drops events whose names are invalid.
     */
    public void logEvent(String name, Bundle params) {
        Log.i("FirebaseAnalytics", packageName + " event " + name + " " + params);
    }
}
