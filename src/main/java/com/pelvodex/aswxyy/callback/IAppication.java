/*
 * Declares hooks for the Application lifecycle. onAttachBaseContext receives both the application
 * and the base context being attached, before onCreate runs.
 */
package com.pelvodex.aswxyy.callback;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * 项目 Application 生命周期回调,由于不同 渠道实现方式不同，组件自行处理
 */

public interface IAppication {


    void onAttachBaseContext(Application application, Context base);

    void onCreate(Application application);

    void onTerminate(Application application);

    void onConfigurationChanged(Application application, Configuration newConfig);

}
