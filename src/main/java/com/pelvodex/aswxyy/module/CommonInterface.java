/*
 * Lists what a channel implementation must provide: login and logout, exit, real-name lookup and
 * check, role data upload, payment, play-time upload, ads and channel identity, plus the name
 * accessors inherited from IModule. ModuleFactory instantiates the implementing class by
 * reflection from a manifest class name, so that class needs an accessible no-argument
 * constructor.
 */
package com.pelvodex.aswxyy.module;

import android.app.Activity;

import com.pelvodex.aswxyy.callback.SdknewstarInterface;
import com.pelvodex.aswxyy.gfpgxs.SdknewstarGameSdk;
import com.pelvodex.aswxyy.gfpgxs.SdknewstarPayBean;
import com.pelvodex.aswxyy.gfpgxs.SdknewstarUserBean;
import com.pelvodex.kvyebc.bean.RealUsernewstarNameBean;
import com.pelvodex.kvyebc.primary.listenercallbacks.RealUsernewstarNameCallback;

/**
 * <p>Description: 定义的通用接口.</p>
 */

public interface CommonInterface extends IModule {
    /**
     * The key under which ModuleFactory registers and looks up the implementation class name; it
     * equals ModuleType.TYPE_USER_PAY, which is 1.
     */
    int MODULE_TYPE = ModuleType.TYPE_USER_PAY;

    /**
     * 初始化模块对接
     *
     * @param activity
     */
    void initModule(Activity activity, SdknewstarInterface loginListener);

    /**
     * 执行登陆
     */
    void login(Activity activity);

    /**
     * 退出登录
     *
     * @param activity
     * @param needLogin 是否需要登出后重新登陆
     */
    void logout(Activity activity, boolean needLogin);

    /**
     * 退出游戏，可根据渠道平台接口实现，如没有接口直接杀进程
     */
    void exit(Activity activity);


    /**
     * 获取实名认证信息
     *
     * @param callback 获取回调
     */
    void onGetRealNameInfo(Activity activity, RealUsernewstarNameCallback callback);

    /**
     * 开启实名认证
     *
     * @param info
     */
    void checkRealNameInfo(Activity activity, RealUsernewstarNameBean info);

    /**
     * 上传游戏角色信息
     */
    void submitData(Activity activity, SdknewstarUserBean data);

    /**
     * 游戏支付
     *
     * @param orderInfo
     */
    void pay(Activity activity, SdknewstarPayBean orderInfo);

    /**
     * 上传玩家数据
     *
     * @param time
     */
    void uploadAccountTimes(Activity activity, long time);

    /**
     * 显示广告
     */
    void showAd(Activity activity, int adType, String placement, SdknewstarGameSdk.FusionAdListener fusionAdListener);

    /**
     * 获取渠道id
     */
    int getChannelId();

    /**
     * 获取渠道名称
     */
    String getChannelName();

    /**
     * 获取游戏包好
     */
    String getGamePackageId();

    /**
     * 获取渠道版本名
     */
    String getChannelVersion();

}
