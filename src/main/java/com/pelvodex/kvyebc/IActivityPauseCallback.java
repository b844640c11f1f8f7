/*
 * A single-method callback that receives the paused activity.
 */
package com.pelvodex.kvyebc;

import android.app.Activity;

/**
 * <p>Description: 回调接口.</p>
 */

public interface IActivityPauseCallback {
    void onActivityPause(Activity activity);
}
