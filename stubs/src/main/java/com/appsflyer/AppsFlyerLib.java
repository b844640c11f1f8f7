// Stand-in for AppsFlyer's AppsFlyerLib: init keeps the dev key and conversion listener; start succeeds when there
// is a dev key (the first start reports an organic install to the conversion listener); each event goes to logcat.
// Listeners are called synchronously.
package com.appsflyer;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.HashMap;
import java.util.Map;

public final class AppsFlyerLib {
    private static final String TAG = "AppsFlyerLib";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private String devKey;
    private AppsFlyerConversionListener conversionListener;
    private boolean debugLog;
    private boolean started;

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public synchronized AppsFlyerLib init(String devKey, AppsFlyerConversionListener conversionListener, Context context) {
        this.devKey = devKey;
        this.conversionListener = conversionListener;
        Log.i(TAG, "init " + (context == null ? null : context.getPackageName()));
        return this;
    }

    public synchronized void setDebugLog(boolean debugLog) {
        this.debugLog = debugLog;
    }

    public void start(Context context, String devKey, AppsFlyerRequestListener listener) {
        String key = TextUtils.isEmpty(devKey) ? this.devKey : devKey;
        if (TextUtils.isEmpty(key)) {
            Log.e(TAG, "start: no dev key");
            if (listener != null) listener.onError(41, "No dev key");
            return;
        }
        boolean firstStart;
        AppsFlyerConversionListener conversion;
        synchronized (this) {
            firstStart = !started;
            started = true;
            conversion = conversionListener;
        }
        Log.i(TAG, "start " + (context == null ? null : context.getPackageName()));
        if (listener != null) listener.onSuccess();
        // Conversion data is fixed organic data, reported synchronously and only on the first
        // start; the real SDK fetches it from its servers and calls back asynchronously.
        if (firstStart && conversion != null) {
            Map<String, Object> data = new HashMap<>();
            data.put("af_status", "Organic");
            data.put("is_first_launch", true);
            conversion.onConversionDataSuccess(data);
        }
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        if (debugLog) {
            Log.d(TAG, "logEvent from " + (context == null ? null : context.getPackageName()));
        }
        Log.i(TAG, "event " + eventName + " " + eventValues);
    }
}
