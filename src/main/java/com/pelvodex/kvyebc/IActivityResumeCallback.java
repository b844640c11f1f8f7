/*
 * A single-method callback that receives the resumed activity.
 */
package com.pelvodex.kvyebc;

import android.app.Activity;

/**
 * <p>Description: 回调接口.</p>
 */

public interface IActivityResumeCallback {
    void onActivityResume(Activity activity);
}
