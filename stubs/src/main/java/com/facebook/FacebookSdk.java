// Stand-in for the Facebook SDK's FacebookSdk: keeps the auto-log-app-events setting and logs it to logcat.
package com.facebook;

import android.util.Log;

public final class FacebookSdk {
    private static volatile boolean autoLogAppEventsEnabled;

    private FacebookSdk() {
    }

    public static void setAutoLogAppEventsEnabled(boolean enabled) {
        autoLogAppEventsEnabled = enabled;
        Log.i("FacebookSdk", "autoLogAppEventsEnabled=" + autoLogAppEventsEnabled);
    }
}
