/*
 * Defines a proxy whose getProxy supplies an object that receives a welcome activity's lifecycle
 * events. Every callback takes the Activity, so one implementation can serve the activity that
 * forwards to it.
 */
package com.pelvodex.kvyebc.obbecz;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.pelvodex.aswxyy.callback.ICommonCallBack;

/**
 * 代理接口
 */

public interface IwelcomeActivityProxy {
    interface IwelcomeActivityLifeCycle {
        /**
         * Only the create callback also receives an ICommonCallBack for reporting back to the
         * caller.
         */
        void welcomeActivityOnCreate(Activity activity, ICommonCallBack callBack);
        void welcomeActivityOnStart(Activity activity);
        void welcomeActivityOnRestart(Activity activity);
        void welcomeActivityOnResume(Activity activity);
        void welcomeActivityOnPause(Activity activity);
        void welcomeActivityOnStop(Activity activity);
        void welcomeActivityOnNewIntent(Activity activity, final Intent intent);
        void welcomeActivityOnConfigurationChanged(Activity activity, Configuration newConfig);
        void welcomeActivityOnRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
        void welcomeActivityOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
        void onBackPressed(Activity activity);
        void welcomeActivityOnDestroy(Activity activity);
        void welcomeActivityOnWindowFocusChanged(Activity activity, boolean hasFocus);
    }
    
    /**
     * Returns the lifecycle receiver the hosting activity forwards its events to.
     */
    IwelcomeActivityLifeCycle getProxy();
}
