package com.pelvodex.aswxyy.callback;

/**
 * SDK 的接口类，给开发者使用的
 */
public interface SdknewstarInterface {


    /**
     * sdk请求参数回调
     *
     * @param code 请求码
     * @param msg  请求成功回调
     */
    void onResult(int code, String msg);


    /**
     * Sdk初始化成功回调
     *
     * @param msg 回调数据
     */
    void initSuc(String msg);

    /**
     * Sdk初始化失败回调
     *
     * @param msg 回调数据
     */
    void initFailed(String msg);


    /**
     * 登录成功回调
     *
     * @param msg 回调数据
     */
    void onLoginSuc(String msg);


    /**
     * 登录失败回调
     *
     * @param msg 回调数据
     */
    void onLoginFailed(String msg);


    /**
     * 是否显示 切换账号
     *
     * @param isShow 切换账户
     */
    void onLogout(boolean isShow);

    /**
     * 成功支付回调
     *
     * @param msg 支付成功 信息数据
     */
    void onPaySuc(String msg);

    /**
     * 支付失败回调
     *
     * @param msg 失败信息数据
     */
    void onPayFail(String msg);


    /**
     * 退出回调
     */
    void onExit();
}
