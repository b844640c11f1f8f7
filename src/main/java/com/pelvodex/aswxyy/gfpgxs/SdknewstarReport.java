/*
 * A singleton wrapper around CollectManager for event reporting. initFromApplication must run
 * first. init dereferences mCollectManager without a check, while report quietly does nothing
 * while it is null. Each report logs the event id, and the params as JSON when given, before
 * passing both to logEvent.
 */
package com.pelvodex.aswxyy.gfpgxs;

import android.app.Activity;
import android.app.Application;

import com.pelvodex.fusion.collect.CollectManager;
import com.pelvodex.kvyebc.utils.FLogger;

import java.util.Map;

import org.json.JSONObject;

public class SdknewstarReport {

    /**
     * Volatile for the same double-checked locking as in getInstance.
     */
    private volatile static SdknewstarReport sInstance;

    private CollectManager mCollectManager;

    private SdknewstarReport() {
    }

    public static SdknewstarReport getInstance() {
        if (sInstance == null) {
            synchronized (SdknewstarReport.class) {
                if (sInstance == null) {
                    sInstance = new SdknewstarReport();
                }
            }
        }
        return sInstance;
    }

    /**
     * Builds a new CollectManager on each call, replacing any earlier one and the state it held.
     */
    public void initFromApplication(Application application) {
        mCollectManager = new CollectManager();
        mCollectManager.applicationOncreate(application);
    }

    public void init(Activity activity) {
        mCollectManager.init(activity);
    }


    public void report(String eventId) {
        report(eventId, null);
    }

    /**
     * params may be null; it is logged only when present and passed to logEvent either way.
     */
    public void report(String eventId, Map<String, String> params) {
        if (mCollectManager != null) {
            FLogger.d("fusion_sdk", "report " + eventId);
            if (params != null) {
                FLogger.d("fusion_sdk", "report-map " + new JSONObject(params));
            }
            mCollectManager.logEvent(eventId, params);

        }
    }

}
