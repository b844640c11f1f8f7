/*
 * A callback that receives a destroyed activity together with the activity passed as
 * resumeActivity.
 */
package com.pelvodex.kvyebc;

import android.app.Activity;

/**
 * <p>Description: 回调接口.</p>
 */

public interface IActivityDestroyedCallback {
    void onActivityDestroyed(Activity activity, Activity resumeActivity);
}
