/*
 * Defines the hooks a component implements to receive an activity's lifecycle, result, permission,
 * back-key, focus and configuration events. Each method takes the activity as its first argument,
 * so one implementation can serve several activities. ActivityCallBacks implements it too and
 * forwards each call to its registered implementations.
 */
package com.pelvodex.aswxyy.callback;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

public interface IActivityCallback {

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onDestroy(Activity activity);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onNewIntent(Activity activity, Intent newIntent);

    /**
     * permissions and grantResults are parallel arrays; grantResults[i] is the result for
     * permissions[i].
     */
    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                    int[] grantResults);

    void onStop(Activity activity);

    void onBackPressed(Activity activity);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onWindowFocusChanged(Activity aty, boolean hasFocus);

    void onConfigurationChanged(Activity aty, Configuration newConfig);

}
