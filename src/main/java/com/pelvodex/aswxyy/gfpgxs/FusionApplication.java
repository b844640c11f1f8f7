/*
 * Forwards four Application lifecycle callbacks to the SdknewstarGameSdk singleton, passing itself
 * each time; every override calls the superclass first, so the platform's own work is done before
 * the SDK runs.
 */
package com.pelvodex.aswxyy.gfpgxs;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * The app's Application: forwards its callbacks to the SDK, which creates the channel module.
 */
public class FusionApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The SDK also receives the raw base context, which is already attached to this
        // application by the line above.
        SdknewstarGameSdk.getInstance().onApplicationAttachBaseContextInApplication(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SdknewstarGameSdk.getInstance().onApplicationCreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SdknewstarGameSdk.getInstance().onApplicationConfigurationChanged(this, newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        SdknewstarGameSdk.getInstance().onApplicationTerminate(this);
    }
}
