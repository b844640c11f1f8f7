/*
 * Process-wide hub through which the host Application and its activities forward lifecycle calls
 * to the channel module. onApplicationAttachBaseContext must come first. It initialises the
 * SdkFileUtil trace writer, installs MultiDex and reads the online switch. It then asks
 * ModuleFactory for the channel module, stores it as the IAppication target and in an
 * ActivityCallBacks holder, and registers the splash callback. The later Application and Activity
 * methods write a numbered trace entry and forward to those two fields, which stay null if attach
 * never ran or found no module, turning forwarding into a no-op.
 */
package com.pelvodex.aswxyy.gfpgxs;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.pelvodex.aswxyy.callback.ActivityCallBacks;
import com.pelvodex.aswxyy.callback.IActivityCallback;
import com.pelvodex.aswxyy.callback.IAppication;
import com.pelvodex.aswxyy.module.CommonInterface;
import com.pelvodex.aswxyy.module.ModuleFactory;
import com.pelvodex.kvyebc.ActivityMgr;
import com.pelvodex.kvyebc.ReleaseSwitch;
import com.pelvodex.kvyebc.utils.FLogger;
import com.pelvodex.kvyebc.utils.ManifestUtil;
import com.pelvodex.kvyebc.utils.ResUtils;
import com.pelvodex.kvyebc.utils.SdkFileUtil;

import java.util.Locale;

public class FusionPlatformLifecycle {


    /**
     * Set once, from the first channel module that implements IAppication. It is the target of all
     * Application-level forwarding.
     */
    private IAppication iAppication;
    /**
     * Created on the first setActivityLife call, even when the module adds nothing to it.
     */
    private ActivityCallBacks activityCallBacks;

    /**
     * Private, so getInstance is the only way to obtain the hub.
     */
    private FusionPlatformLifecycle() {
    }

    /**
     * volatile is what lets the double-checked locking in getInstance publish a fully constructed
     * object to other threads.
     */
    private static volatile FusionPlatformLifecycle instance;

    /**
     * The first check skips the lock once the instance exists. The second check, inside the lock,
     * stops two racing threads from each constructing one.
     */
    public static FusionPlatformLifecycle getInstance() {
        if (instance == null) {
            synchronized (FusionPlatformLifecycle.class) {
                if (instance == null) {
                    instance = new FusionPlatformLifecycle();
                }
            }
        }
        return instance;
    }

    /**
     * Application的attachBaseContext方法
     *
     * @param application     Application
     * @param applicationBase Context
     */
    public void onApplicationAttachBaseContext(Application application, Context applicationBase) {
        // Initialised before the first trace write, which follows immediately.
        SdkFileUtil.getInstence().init(application);
        SdkFileUtil.getInstence().write("18.onApplicationAttachBaseContext    onApplicationAttachBaseContext接口", application);
        Log.v("fusion_sdk", "fusionApplication attachBaseContext");
        // Installed here, before the channel module is loaded, so classes in secondary dex files
        // can be resolved during the factory call.
        MultiDex.install(application);
        // Absent meta-data counts as true. With key "abc" the entry read is "abc_online".
        ReleaseSwitch.ON_LINE = ManifestUtil.getMetaBoolean(application, String.format(Locale.CHINA, "%s_online", SdknewstarGameSdk.getKey()), true);
        FLogger.e("ReleaseSwitch.ON_LINE :", String.valueOf(ReleaseSwitch.ON_LINE));
        final CommonInterface channelModule = ModuleFactory.getInstance().getChannelModule(applicationBase);
        // Without a module nothing is wired: neither field is set and the splash callback is not
        // registered, so every later forwarder does nothing.
        if (channelModule == null) {
            FLogger.e("fusion_sdk", "channel sdk is init fail,channelModule is null");
            return;
        }
        FLogger.e("fusion_sdk", "channel sdk init success,class name :" + channelModule.getModuleName());
        // Application wiring runs first and delivers onAttachBaseContext to the module right away.
        // Activity wiring only stores the module for later calls.
        setApplicationLife(application, applicationBase, channelModule);
        setActivityLife(channelModule);

        // Each call of this method registers another callback instance, each with its own
        // once-only splash flag.
        application.registerActivityLifecycleCallbacks(new FusionActivityLifecycleCallback());

    }

    /**
     * Creates the holder lazily and hands it the module only when the module implements
     * IActivityCallback. A repeated call invokes addActivityCallBack again.
     */
    private void setActivityLife(CommonInterface channelModule) {
        if (activityCallBacks == null) {
            activityCallBacks = new ActivityCallBacks();
        }
        if (channelModule instanceof IActivityCallback) {
            activityCallBacks.addActivityCallBack((IActivityCallback) channelModule);
        }
    }

    /**
     * Keeps the first IAppication seen and ignores later modules for storage. The stored target
     * still receives onAttachBaseContext on every call.
     */
    private void setApplicationLife(Application application, Context applicationBase, CommonInterface channelModule) {
        if (null == iAppication && channelModule instanceof IAppication) {
            iAppication = (IAppication) channelModule;
        }
        if (null != iAppication) {
            iAppication.onAttachBaseContext(application, applicationBase);
        }
    }

    /**
     * Application的onConfigurationChanged方法
     *
     * @param application Application
     * @param newConfig   Configuration
     */
    public void onApplicationConfigurationChanged(Application application, Configuration newConfig) {
        SdkFileUtil.getInstence().write("20.onApplicationConfigurationChanged    onApplicationConfigurationChanged接口", application);
        Log.v("fusion_sdk", "fusionApplication onConfigurationChanged");
        if (null != iAppication) {
            iAppication.onConfigurationChanged(application, newConfig);
        }
    }

    /**
     * Application的onCreate方法，应该在onCreate里做初始化操作
     *
     * @param application Application
     */
    public void onApplicationCreate(Application application) {
        SdkFileUtil.getInstence().write("19.onApplicationCreate    onApplicationCreate接口", application);
        Log.v("fusion_sdk", "fusionApplication onCreate");
        // Initialised here so resource lookups, such as the splash drawables in
        // FusionActivityLifecycleCallback, work once activities start.
        ResUtils.getInstance().init(application);
        // Logging is switched by ReleaseSwitch.SHOW_LOG, which is separate from the ON_LINE value
        // read during attach.
        FLogger.init(ReleaseSwitch.SHOW_LOG);
        if (null != iAppication) {
            iAppication.onCreate(application);
        }
    }

    /**
     * Application的onTerminate方法
     *
     * @param application Application
     */
    public void onTerminate(Application application) {
        SdkFileUtil.getInstence().write("21.onApplicationTerminate    onApplicationTerminate接口", application);
        Log.v("fusion_sdk", "fusionApplication onTerminate");
        if (null != iAppication) {
            iAppication.onTerminate(application);
        }
    }

    /**
     * Activity的onActivityResult方法
     *
     * @param activity    Activity
     * @param requestCode int
     * @param resultCode  int
     * @param data        Intent
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Like the other forwarders, this writes its numbered trace entry even when no holder
        // exists. It then passes the arguments through unchanged.
        SdkFileUtil.getInstence().write("6.onActivityResult    生命周期onActivityResult", activity);
        if (null != activityCallBacks) {
            activityCallBacks.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /**
     * Activity的onBackPressed方法
     *
     * @param activity Activity
     */
    public void onBackPressed(Activity activity) {
        SdkFileUtil.getInstence().write("17.onBackPressed    onBackPressed接口", activity);
        if (null != activityCallBacks) {
            activityCallBacks.onBackPressed(activity);
        }
    }

    /**
     * Activity的onConfigurationChanged方法
     *
     * @param activity Activity
     * @param newConfig   Configuration
     */
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        SdkFileUtil.getInstence().write("7.onConfigurationChanged    生命周期onConfigurationChanged", activity);
        if (null != activityCallBacks) {
            activityCallBacks.onConfigurationChanged(activity, newConfig);
        }
    }

    /**
     * Activity的onStart方法
     *
     * @param activity Activity
     */
    public void onStart(Activity activity) {
        SdkFileUtil.getInstence().write("10.onStart    生命周期onStart", activity);
        if (null != activityCallBacks) {
            activityCallBacks.onStart(activity);
        }
    }


    /**
     * Same pattern as onResume: write the trace, then forward to the holder if present.
     */
    public void onPause(Activity activity) {
        SdkFileUtil.getInstence().write("9.onPause    生命周期onPause", activity);
        if (null != activityCallBacks) {
            activityCallBacks.onPause(activity);
        }
    }

    /**
     * Activity的onResume方法
     *
     * @param activity Activity
     */
    public void onResume(Activity activity) {
        SdkFileUtil.getInstence().write("8.onResume    生命周期onResume", activity);
        if (null != activityCallBacks) {
            activityCallBacks.onResume(activity);
        }
    }

    /**
     * Activity的onNewIntent方法
     *
     * @param activity Activity
     * @param intent   Intent
     */
    public void onNewIntent(Activity activity, Intent intent) {
        SdkFileUtil.getInstence().write("14.onNewIntent    onNewIntent接口", activity);
        if (null != activityCallBacks) {
            activityCallBacks.onNewIntent(activity, intent);
        }
    }

    /**
     * Activity的onRequestPermissionsResult方法
     *
     * @param activity     Activity
     * @param requestCode  int
     * @param permissions  String[]
     * @param grantResults int[]
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        SdkFileUtil.getInstence().write("15.onRequestPermissionsResult    onRequestPermissionsResult接口", activity);
        if (null != activityCallBacks) {
            // Both permission arrays go to the holder as received, with no checks here.
            activityCallBacks.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    /**
     * Activity的onStop方法
     *
     * @param activity Activity
     */
    public void onStop(Activity activity) {
        SdkFileUtil.getInstence().write("12.onStop    生命周期onStop", activity);
        if (null != activityCallBacks) {
            activityCallBacks.onStop(activity);
        }
    }

    /**
     * Activity的onDestroy方法
     *
     * @param activity Activity
     */
    public void onDestroy(Activity activity) {
        SdkFileUtil.getInstence().write("13.onDestroy    生命周期onDestroy", activity);
        if (null != activityCallBacks) {
            activityCallBacks.onDestroy(activity);
        }
    }

    /**
     * Activity的onRestart方法
     *
     * @param activity Activity
     */
    public void onRestart(Activity activity) {
        SdkFileUtil.getInstence().write("11.onRestart    生命周期onRestart", activity);
        if (null != activityCallBacks) {
            activityCallBacks.onRestart(activity);
        }
    }

    /**
     * Activity的onWindowFocusChanged方法
     *
     * @param activity      Activity
     * @param hasFocus boolean
     */
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        SdkFileUtil.getInstence().write("16.onWindowFocusChanged    onWindowFocusChanged接口", activity);
        if (null != activityCallBacks) {
            activityCallBacks.onWindowFocusChanged(activity, hasFocus);
        }
    }

    /**
     * Unlike the other activity hooks, this neither writes a trace nor forwards to the holder. It
     * only initialises ActivityMgr with the activity's application and the activity itself.
     */
    public void onCreate(Activity activity) {
        // init activity mgr
        ActivityMgr.INST.init(activity.getApplication(), activity);
    }
}
