package com.pelvodex.kvyebc;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the live activities of the app, the last resumed one at the end, so that code without an
 * activity at hand can get the one on top.
 */
public enum ActivityMgr implements Application.ActivityLifecycleCallbacks {
    INST;

    private final List<Activity> activities = new ArrayList<>();
    private Application application;

    /**
     * Registers the lifecycle callbacks once per Application and records the given activity,
     * which was created before the callbacks could see it.
     */
    public synchronized void init(Application application, Activity activity) {
        // On the first call or a new Application, the old callbacks are removed first so events
        // are not received twice, and the list restarts empty.
        if (this.application != application) {
            if (this.application != null) {
                this.application.unregisterActivityLifecycleCallbacks(this);
            }
            activities.clear();
            application.registerActivityLifecycleCallbacks(this);
            this.application = application;
        }
        // Calling init again with the same activity adds no duplicate.
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /**
     * The last resumed activity that is not finishing, or null when there is none.
     */
    public synchronized Activity getLastActivity() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            // Finishing activities are skipped, so a closing top falls back to the one beneath it.
            if (!activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Removing and then adding moves the activity to the end and keeps each activity in the
        // list once.
        activities.remove(activity);
        activities.add(activity);
    }

    /**
     * Start, pause, stop and save leave the order unchanged.
     */
    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public synchronized void onActivityResumed(Activity activity) {
        activities.remove(activity);
        activities.add(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        // Destroyed activities leave the list, so getLastActivity never returns one.
        activities.remove(activity);
    }
}
