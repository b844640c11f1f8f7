/*
 * Declares the operations a host app calls on the SDK: initialization, login and re-login screens,
 * charging, exit, account time upload, VIP query, real-name check, floating view control and
 * resource release. Each screen-showing method takes the host Activity and reports through its own
 * callback type. setCommonQxSdkCallBack registers a shared listener for other events.
 */
package cn.pelvodex.eiyehd;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import cn.pelvodex.eiyehd.apiAndCallback.ChargeCallback;
import cn.pelvodex.eiyehd.apiAndCallback.CommonQxCallBack;
import cn.pelvodex.eiyehd.apiAndCallback.ExitCallback;
import cn.pelvodex.eiyehd.apiAndCallback.InitCallback;
import cn.pelvodex.eiyehd.apiAndCallback.LoginCallback;
import cn.pelvodex.eiyehd.apiAndCallback.SdkCallBack;
import cn.pelvodex.eiyehd.entities.InitInfo;
import cn.pelvodex.eiyehd.entities.PayInfo;

import java.util.Map;

public interface SdkApi {

    /**
     * 初始化方法
     *
     * @param activity 上下文
     * @param info     初始化的参数
     * @param callback 初始化后的回调
     */
    void init(Activity activity, InitInfo info, InitCallback callback);

    /**
     * @param activity   上下文
     * @param info       支付参数
     * @param callback   支付的回调
     */
    void showChargeView(Activity activity, PayInfo info,
                        ChargeCallback callback);

    /**
     * 直接退出游戏
     */
    void showExit(Activity activity, ExitCallback exitCallback);

    /**
     * 退出游戏后的显示登录界面
     */
    void showloginView(Activity activity, LoginCallback loginCallback);

    /**
     * Takes the Application rather than an Activity, so it can be called before any activity
     * exists.
     */
    void onApplicationCreate(Application application);

    /**
     * 上传角色信息
     *
     * @param onlineTime 登录时间
     */
    void uploadAccountTimes(Activity activity, String userId, String gameId, long onlineTime,
                            SdkCallBack callBack);

    /**
     * 查询vip特权
     */
    void startLoadVip(Map<String,String> privilegeMap);

    /**
     * Takes the same arguments and callback type as showloginView, so both report login through
     * LoginCallback.
     */
    void showReLoginView(Activity activity, LoginCallback loginCallback);

    /**
     * 设置各种回调的监听器
     */
    void setCommonQxSdkCallBack(CommonQxCallBack callBack);

    /**
     * 控制悬浮窗是否显示
     */
    void controlFlowView(Activity activity,boolean show);

    /**
     * 释放sdk的资源
     */
    void DoRelease(Context context);

    /**
     * 创建悬浮窗
     * @param location 悬浮窗的位置
     */
    void createFloatView(int[] location);

    /**
     * Only a flag is passed in; how it changes behaviour is up to the implementation.
     */
    void setDebuggable(boolean debug);

    /**
     * 这个方法主要用来给当前登录的用户输入身份信息信息
     * @param realName
     * @param cardId
     */
    void checkRealNameInfo(Activity mMainActivity,String userUid,String realName,String cardId,SdkCallBack callBack);
}
