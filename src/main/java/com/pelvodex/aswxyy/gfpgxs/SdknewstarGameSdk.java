/*
 * A process-wide singleton facade that a game calls for init, login, logout, payment, role-data
 * upload, real-name checks and ads. Each such call goes to the CommonInterface channel module when
 * one exists; otherwise it logs and returns, or returns a default value. The channel module is
 * created only in onApplicationCreate in the main process, so that must run before initnewstarSdk,
 * which otherwise reports initFailed to its listener. Application and Activity lifecycle callbacks
 * are relayed to FusionPlatformLifecycle. Several methods overwrite the shared context field, and
 * most channel calls also write a numbered step line through SdkFileUtil.
 */
package com.pelvodex.aswxyy.gfpgxs;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.pelvodex.aswxyy.callback.SdknewstarInterface;
import com.pelvodex.aswxyy.module.CommonInterface;
import com.pelvodex.aswxyy.module.ModuleFactory;
import com.pelvodex.kvyebc.bean.RealUsernewstarNameBean;
import com.pelvodex.kvyebc.primary.listenercallbacks.RealUsernewstarNameCallback;
import com.pelvodex.kvyebc.utils.CommonUtil;
import com.pelvodex.kvyebc.utils.CrashHandler;
import com.pelvodex.kvyebc.utils.FLogger;
import com.pelvodex.kvyebc.utils.PhoneInfo;
import com.pelvodex.kvyebc.utils.SdkFileUtil;

import java.lang.reflect.Method;

/**
 * DESCRIPTION: game center
 */
public class SdknewstarGameSdk {
    /**
     * Volatile so that the double-checked locking in getInstance never lets another thread see a
     * partly constructed instance.
     */
    private volatile static SdknewstarGameSdk instance;

    /**
     * op ad
     */
    public static final int TYPE_AD_OPPO = 1;
    /**
     * Ad type codes count up by one from TYPE_AD_OPPO (1): banner 2, rewarded 3, insert-rewarded
     * 4, insert 5. These values are passed unchanged as adType through FusionShowAd to the channel
     * module.
     */
    public static final int TYPE_AD_BANNER = TYPE_AD_OPPO + 1;
    public static final int TYPE_AD_REWARDED = TYPE_AD_BANNER + 1;
    public static final int TYPE_AD_INSERT_REWARDED = TYPE_AD_REWARDED + 1;
    public static final int TYPE_AD_INSERT = TYPE_AD_INSERT_REWARDED + 1;
    /**
     * Passed through FusionShowAd to the channel module's showAd, which reports either success
     * with extra info or failure with a message.
     */
    public interface FusionAdListener {
        void onPlaySuc(String extInfo);

        void onPlayFail(String msg);
    }

    /**
     * The last context recorded. attachBaseContext sets it to the base context,
     * onApplicationCreate to the Application, and init, onPause and onResume to an activity's
     * application context.
     */
    private Context context;


    /**
     * The first null check skips the lock once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from each building an instance.
     */
    public static SdknewstarGameSdk getInstance() {
        if (instance == null) {
            synchronized (SdknewstarGameSdk.class) {
                if (instance == null) {
                    instance = new SdknewstarGameSdk();
                }
            }
        }
        return instance;
    }

    /**
     * Stays null until onApplicationCreate runs in the main process, so every channel call checks
     * it first.
     */
    private CommonInterface channelModule;

    public static String getKey() {
        return "overseas";
    }

    private SdknewstarGameSdk() {

    }

    /**
     * A null activity or listener is only logged, and the listener gets no callback. When
     * channelModule is null, the listener receives initFailed instead. Otherwise lifecycle
     * onCreate runs before the channel's initModule.
     */
    public void initnewstarSdk(Activity activity, SdknewstarInterface sdknewstarInterface) {
        if (activity == null) {
            Log.e("fusion_sdk", "CommonSdk -> init, activity is empty!");
            return;
        }


        if (sdknewstarInterface == null) {
            Log.e("fusion_sdk", "CommonSdk -> init listener is empty!");
            return;
        }

        // Stored before the channelModule check, so it changes even when init then fails.
        context = activity.getApplicationContext();

        if (channelModule == null) {
            sdknewstarInterface.initFailed("call channelsdk fail");
        } else {
            FusionPlatformLifecycle.getInstance().onCreate(activity);
            SdkFileUtil.getInstence().write("1.init"+ "    初始化动作" ,activity);
            channelModule.initModule(activity, sdknewstarInterface);
        }
    }

    public void exitnewstar(Activity activity) {
        if (channelModule == null) {
            Log.e("fusion_sdk", "CommonSdk -> exit,channelModule == null");
            return;
        }
        channelModule.exit(activity);
        SdkFileUtil.getInstence().write("25.EXIT"+ "    退出接口" ,activity);
    }

    public void loginnewstarAccount(Activity activity) {
        if (channelModule == null) {
            Log.e("fusion_sdk", "CommonSdk -> login,channelModule == null");
            return;
        }
        SdkFileUtil.getInstence().write("2.login"+ "    登录动作" ,activity);
        channelModule.login(activity);
    }

    public void logoutnewstarAccount(Activity activity, boolean isSwitch) {
        if (channelModule == null) {
            Log.e("fusion_sdk", "CommonSdk -> logout,channelModule == null");
            return;
        }

        SdkFileUtil.getInstence().write("4.logout"+ "    登出接口" ,activity);
        channelModule.logout(activity, isSwitch);
    }

    /**
     * A null bean is rejected before channelModule is checked, so it is logged even when no module
     * exists.
     */
    public void uploadnewstarData(Activity activity, SdknewstarUserBean sdkUserBean) {
        if (sdkUserBean == null) {
            Log.e("fusion_sdk", "CommonSdk -> submitData,is empty!");
            return;
        }
        if (channelModule == null) {
            Log.e("fusion_sdk", "CommonSdk -> submitExtraData,channelModule == null");
            return;
        }
        SdkFileUtil.getInstence().write("5.submitData"+ "    游戏数据采集" ,activity);
        channelModule.submitData(activity, sdkUserBean);
    }

    /**
     * Forwards the bean without calling verify(). The step line is written after the channel's pay
     * call, whereas login and logout write theirs first.
     */
    public void startnewstarPay(Activity activity, SdknewstarPayBean payBean) {

        if (payBean == null) {
            Log.e("fusion_sdk", "CommonSdk -> pay,is empty!");
            return;
        }
        if (channelModule == null) {
            Log.e("fusion_sdk", "CommonSdk -> pay,channelModule == null");
            return;
        }
        channelModule.pay(activity, payBean);
        SdkFileUtil.getInstence().write("3.pay" + "    支付动作" ,activity);
    }

    /**
     * When no module exists these getters return fixed defaults: 0 for the channel id, "" for the
     * name, and "0" for the version and package id.
     */
    public int getChannelId() {
        if (channelModule == null) {
            Log.e("fusion_sdk", "CommonSdk -> getChannelId,channelModule == null");
            return 0;
        }
        return channelModule.getChannelId();
    }

    public String getChannelName() {
        if (channelModule == null) {
            Log.e("fusion_sdk", "CommonSdk -> getChannelName,channelModule == null");
            return "";
        }
        return channelModule.getChannelName();
    }

    public String getChannelVersion() {
        if (channelModule == null) {
            Log.e("fusion_sdk", "CommonSdk -> getChannelVersion,channelModule == null");
            return "0";
        }
        return channelModule.getChannelVersion();
    }

    public String getPackageId() {
        if (channelModule == null) {
            Log.e("fusion_sdk", "CommonSdk -> getChannelVersion,channelModule == null");
            return "0";
        }
        return channelModule.getGamePackageId();
    }

   /**
    * Accepts only an Activity. Any other context throws, including the application context that
    * getContext returns.
    */
   public String getUtma(Context context) throws Exception {
       String utma = "";
       if (context instanceof Activity) {
           utma = PhoneInfo.getInstance(context).getUtma();
       } else {
           throw new Exception("CommonSdk -> getUtma,context is not an Activity object");
       }
       return  utma;
   }

    public void checkRealNameInfo(Activity activity, RealUsernewstarNameBean pUserInfo){
        if (channelModule == null) {
            Log.e("fusion_sdk", "CommonSdk -> checkRealNameInfo,channelModule == null");
            return;
        }
        channelModule.checkRealNameInfo(activity,pUserInfo);
        SdkFileUtil.getInstence().write("22.checkRealNameInfo"+ "    checkRealNameInfo接口" ,activity);

    }
    public void uploadAccountTimes(Activity activity, long costTimes){
        if (channelModule == null) {
            Log.e("fusion_sdk", "CommonSdk -> uploadAccountTimes,channelModule == null");
            return;
        }
        channelModule.uploadAccountTimes(activity,costTimes);
        SdkFileUtil.getInstence().write("23.uploadAccountTimes"+ "    uploadAccountTimes接口" ,activity);

    }
    public void onGetRealNameInfo(Activity activity, RealUsernewstarNameCallback callback){
        if (channelModule == null) {
            Log.e("fusion_sdk", "CommonSdk -> onGetRealNameInfo,channelModule == null");
            return;
        }
        channelModule.onGetRealNameInfo(activity,callback);
        SdkFileUtil.getInstence().write("24.onGetRealNameInfo" + "    onGetRealNameInfo接口", activity);
    }

    /**
     * Meant for Application.attachBaseContext, which precedes onApplicationCreate. It records the
     * base context for getContext.
     */
    public void onApplicationAttachBaseContextInApplication(Application app, Context base) {
        context = base;
        FusionPlatformLifecycle.getInstance().onApplicationAttachBaseContext(app, base);
    }


    /**
     * Creates the channel module; only runs in the main process.
     */
    public void onApplicationCreate(Application app) {
        // The process name must equal the package name. In a secondary process such as
        // "pkg:remote" the method returns before any setup, which leaves channelModule null there.
        String processName = CommonUtil.getCurrentProcessName(app);
        String packageName = app.getPackageName();
        if (!packageName.equals(processName)) {
            return;
        }
        context = app;

        // The crash handler is initialised twice: first with the Application, then with the
        // channel name and version once the module exists.
        CrashHandler.getInstance().init(app);
        channelModule = ModuleFactory.getInstance().getChannelModule(app);
        CrashHandler.getInstance().init(channelModule.getChannelName(),channelModule.getChannelVersion());
        FusionPlatformLifecycle.getInstance().onApplicationCreate(app);
    }

    public void onApplicationConfigurationChanged(Application app, Configuration newConfig) {
        FusionPlatformLifecycle.getInstance().onApplicationConfigurationChanged(app, newConfig);
    }

    public void onApplicationTerminate(Application app) {
        FusionPlatformLifecycle.getInstance().onTerminate(app);
    }

    /**
     * 广告
     */
    public void FusionShowAd(Activity activity, int adType, String placement, FusionAdListener adListener) {
        // adType is expected to be one of the TYPE_AD_* codes. Unlike most channel calls, no step
        // line is written here.
        if (channelModule == null) {
            Log.e("fusion_sdk", "CommonSdk -> FusionBannerAd,channelModule == null");
            return;
        }
        channelModule.showAd(activity,adType,placement,adListener) ;
    }


    /////////////////////fusion lifecycle////////////
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        FusionPlatformLifecycle.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onBackPressed(Activity activity) {
        FusionPlatformLifecycle.getInstance().onBackPressed(activity);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        FusionPlatformLifecycle.getInstance().onConfigurationChanged(activity, newConfig);
    }

    public void onStart(Activity activity) {
        FusionPlatformLifecycle.getInstance().onStart(activity);
    }

    /**
     * Besides relaying the call, onPause and onResume refresh context to the current activity's
     * application context.
     */
    public void onPause(Activity activity) {
        FusionPlatformLifecycle.getInstance().onPause(activity);
        context = activity.getApplicationContext();
    }

    public void onResume(Activity activity) {
        FusionPlatformLifecycle.getInstance().onResume(activity);
        context = activity.getApplicationContext();
    }

    public void onNewIntent(Activity activity, Intent intent) {
        FusionPlatformLifecycle.getInstance().onNewIntent(activity, intent);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        FusionPlatformLifecycle.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void onStop(Activity activity) {
        FusionPlatformLifecycle.getInstance().onStop(activity);
    }

    public void onDestroy(Activity activity) {
        FusionPlatformLifecycle.getInstance().onDestroy(activity);
    }

    public void onRestart(Activity activity) {
        FusionPlatformLifecycle.getInstance().onRestart(activity);
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        FusionPlatformLifecycle.getInstance().onWindowFocusChanged(activity, hasFocus);
    }

    /**
     * get context
     * <p>
     * don't used save the context!!!
     *
     * @return application  context object
     */
    public Context getContext() {
        // Returns null if none of the context-setting methods has run yet.
        return context;
    }

    /**
     * Invokes a channel-specific method by name via reflection.
     */
    public void optcApi(String funcName, String info) {
        // Loads the class named by getModuleName, looks up a public method funcName(String), and
        // invokes it on channelModule. For example, optcApi("foo", "{}") calls
        // channelModule.foo("{}"). A missing class or method, or an exception thrown by the
        // method, is logged and not rethrown. Nothing happens when no module exists.
        if (channelModule != null) {
            try {
                Class<?> claz = Class.forName(channelModule.getModuleName());
                Method method = claz.getMethod(funcName, String.class);
                method.invoke(channelModule, info);
            } catch (Exception e) {
                FLogger.e("fusion_sdk", "Special API exception of execution channel");
                FLogger.Ex("fusion_sdk", e);
            }
        }
    }
}
