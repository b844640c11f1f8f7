/*
 * Provides the shared base for a channel adapter: it implements the common SDK interface and
 * activity callbacks, runs the server calls and checks itself, and leaves channel-specific init,
 * login, logout, role-data submit, pay and exit work to abstract methods. Login runs through an
 * optional privacy-protocol dialog to loginChannel, whose listener passes the channel's params to
 * loginVerify for server verification before PolymerChannelSdkHandler announces success. Pay
 * creates a server order on a background thread, then shows a pay-method dialog or goes straight
 * to toPay, which posts a Message to the handler. Login state, the current user id and the report
 * flags live on the shared PolymerChannelSdkHandler. login, pay, submitData and exit check
 * mPolymerChannelSdkInit.hasInit and fall back or stop while it is unset.
 */
package com.pelvodex.kvyebc.primary;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import cn.pelvodex.eiyehd.ui.dialog.PayDialog;

import com.pelvodex.aswxyy.callback.IActivityCallback;
import com.pelvodex.aswxyy.callback.SdknewstarInterface;
import com.pelvodex.aswxyy.gfpgxs.SdknewstarGameSdk;
import com.pelvodex.aswxyy.gfpgxs.SdknewstarPayBean;
import com.pelvodex.aswxyy.gfpgxs.SdknewstarReport;
import com.pelvodex.aswxyy.gfpgxs.SdknewstarUserBean;
import com.pelvodex.aswxyy.module.CommonInterface;
import com.pelvodex.kvyebc.ThreadManager;
import com.pelvodex.kvyebc.bean.BaseOrderId;
import com.pelvodex.kvyebc.bean.BaseResultInfo;
import com.pelvodex.kvyebc.bean.IOrder;
import com.pelvodex.kvyebc.bean.InitReport;
import com.pelvodex.kvyebc.bean.LogStatus;
import com.pelvodex.kvyebc.bean.OrderStatus;
import com.pelvodex.kvyebc.bean.RealUsernewstarNameBean;
import com.pelvodex.kvyebc.bean.ServerLoginResult;
import com.pelvodex.kvyebc.business.ListenerManager;
import com.pelvodex.fusion.collect.CollectConfig;
import com.pelvodex.kvyebc.primary.listenercallbacks.BaseListener;
import com.pelvodex.kvyebc.primary.listenercallbacks.IverifyListener;
import com.pelvodex.kvyebc.primary.listenercallbacks.RealUsernewstarNameCallback;
import com.pelvodex.kvyebc.primary.listenercallbacks.dialogListener;
import com.pelvodex.kvyebc.primary.listenercallbacks.initListener;
import com.pelvodex.kvyebc.primary.listenercallbacks.loginStateListener;
import com.pelvodex.kvyebc.primary.listenercallbacks.payListener;
import com.pelvodex.kvyebc.ui.NoticeDialog;
import com.pelvodex.kvyebc.ui.ProtocolDialog;
import com.pelvodex.kvyebc.urlRequest.ApiModel;
import com.pelvodex.kvyebc.urlRequest.PolymerUrls;
import com.pelvodex.kvyebc.utils.DevicesUtils;
import com.pelvodex.kvyebc.utils.Encryption;
import com.pelvodex.kvyebc.utils.FLogger;
import com.pelvodex.kvyebc.utils.GsonUtil;
import com.pelvodex.kvyebc.utils.MD5Provider;
import com.pelvodex.kvyebc.utils.ManifestUtil;
import com.pelvodex.kvyebc.utils.PhoneInfo;
import com.pelvodex.kvyebc.utils.ResUtils;
import com.pelvodex.kvyebc.utils.UIUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public abstract class PolymerChannelSdk implements CommonInterface, IActivityCallback {

    protected static String TAG = "fusion_sdk";
    private Activity activity;
    private CollectConfig mCollectConfig;
    private String moduleName;
    /**
     * Both helpers are built while the activity field is still null, because field initializers
     * run before any method. initOtherClass later gives each helper the real Activity and links
     * the init helper to this handler.
     */
    PolymerChannelSdkHandler mPolymerChannelHandler = new PolymerChannelSdkHandler(this, activity, this);
    PolymerChannelSdkInit mPolymerChannelSdkInit = new PolymerChannelSdkInit(activity, this, this);

    /**
     * Called first by most entry points, so both helpers act on the Activity the game passed in
     * most recently. It also points the init helper at this handler.
     */
    private void initOtherClass(Activity activity) {
        mPolymerChannelHandler.activity = activity;
        mPolymerChannelSdkInit.activity = activity;
        mPolymerChannelSdkInit.mPolymerChannelSdkHandler = mPolymerChannelHandler;
    }

    @Override
    public void initModule(Activity activity, SdknewstarInterface initListener) {
        initOtherClass(activity);
        SdknewstarReport.getInstance().init(activity);
        this.activity = activity;
        mPolymerChannelSdkInit.initModule(activity,initListener);
    }

    @Override
    public void onDestroy(Activity activity) {
        mPolymerChannelHandler.onDestroy(activity);
    }

    @Override
    public void login(Activity activity) {
        initOtherClass(activity);
        // login only accepts the call after init has succeeded; otherwise it shows a toast and
        // sends no failure callback.
        if (!mPolymerChannelSdkInit.hasInit) {
            UIUtil.toastShortOnMain(activity, ResUtils.getInstance().getString("pb_string_init_fail_and_check_network"));
            return;
        }

        // A banned state runs the init server connection again instead of logging in.
        if (mPolymerChannelHandler.isBan) {
            mPolymerChannelSdkInit.connectInitServer();
            return;
        }

        if (mPolymerChannelHandler.hasLogin) {
            // If notifyLoginSucAgain returns true, the existing login has been reported again and
            // no new channel login starts. If it returns false, login goes on to a fresh channel
            // login.
            if (mPolymerChannelHandler.notifyLoginSucAgain()) {
                return;
            }
        }

        // This failure goes through the shared listener, so hasLogin and currentUserId are cleared
        // as well as the game being notified.
        if (mPolymerChannelHandler.hasLimit) {
            iloginStateListener.onLoginFailed(ResUtils.getInstance().getString("pb_string_cant_login"));
            return;
        }

        // The privacy step is switched on per game by a boolean manifest meta-data entry whose
        // name is the SDK key followed by "_ask_privacy". It defaults to off.
        boolean ask = ManifestUtil.getMetaBoolean(activity, String.format(Locale.CHINA, "%s_ask_privacy", SdknewstarGameSdk.getKey()), false);
        if (ask) {
            boolean agreedProtocol = activity.getSharedPreferences("fusion_config", Context.MODE_PRIVATE).getBoolean("agreen_protocol", false);
            // The dialog is skipped when the user already agreed or when init supplied no protocol
            // URL, since there would be nothing to show.
            if (agreedProtocol || TextUtils.isEmpty(mPolymerChannelSdkInit.mProtocolUrl)) {
                goLoginChannel(activity);
            } else {
                ProtocolDialog protocolDialog = new ProtocolDialog(activity, mPolymerChannelSdkInit.mProtocolUrl, ResUtils.getInstance().getString("pb_string_click_agree_to_continue"), new ProtocolDialog.Listener() {
                    @Override
                    public void agreed(ProtocolDialog dialog) {
                        // commit writes synchronously, so the agreement is stored before the
                        // channel login begins.
                        activity.getSharedPreferences("fusion_config", Context.MODE_PRIVATE).edit()
                                .putBoolean("agreen_protocol", true).commit();
                        dialog.dismiss();
                        goLoginChannel(activity);
                    }

                    @Override
                    public void cancelled(ProtocolDialog dialog) {
                        if (iloginStateListener != null) {
                            iloginStateListener.onLoginFailed(ResUtils.getInstance().getString("pb_string_cancel_authorization"));
                        }
                    }
                });
                // The dialog is built here but shown on the UI thread, because login may be called
                // from another thread.
                UIUtil.runUI(activity, new Runnable() {
                    @Override
                    public void run() {
                        protocolDialog.show();
                    }
                });
            }
        } else {
            goLoginChannel(activity);
        }
    }

    private void goLoginChannel(Activity activity) {
        // "complete_loading" is reported once per login session. logout clears the flag, so the
        // next login reports it again.
        if (!mPolymerChannelHandler.hasReportLoading) {
            mPolymerChannelHandler.hasReportLoading = true;
            SdknewstarReport.getInstance().report("complete_loading");
        }
        loginChannel(activity, iloginStateListener);
    }

    /**
     * Single listener handed to every loginChannel call. A success goes to server verification. A
     * failure or logout clears the handler's login state and user id before or after forwarding to
     * ListenerManager.
     */
    private loginStateListener iloginStateListener = new loginStateListener() {
        @Override
        public void onLoginSuc(Map<String, String> params, IverifyListener iverifyListener) {
            loginVerify(params, iverifyListener);
        }

        @Override
        public void onLoginFailed(String msg) {
            mPolymerChannelHandler.hasLogin = false;
            ListenerManager.INST.onLoginFailed(msg);
            mPolymerChannelHandler.currentUserId = "";
        }

        @Override
        public void onLogout(boolean isSwitchAccount) {
            mPolymerChannelHandler.hasLogin = false;
            // Clearing hasReportData makes the next role submit rebuild the collect config for the
            // new account.
            mPolymerChannelHandler.hasReportData = false;
            ListenerManager.INST.onLogout(isSwitchAccount);
            mPolymerChannelHandler.removeHeart();
            mPolymerChannelHandler.currentUserId = "";
        }
    };

    protected abstract void loginChannel(Activity activity, loginStateListener listener);

    /**
     * Runs on a worker thread and posts the map as JSON under a single "data" key. The listener
     * receives the server's d value, or "" when the response, its data or d is missing, so callers
     * must treat "" as failure.
     */
    protected void getLoginParams(final HashMap<String, String> datamap, final BaseListener baseListener) {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String json = GsonUtil.GsonToString(datamap);
                HashMap<String, String> params = new HashMap<>();
                params.put("data", json);
                String url = PolymerUrls.getInstance().getUrl(PolymerUrls.TYPE_RHA, "user", "channel_loginParams");
                BaseResultInfo resultBean = ApiModel.post(PolymerChannelSdk.this, url, params, BaseResultInfo.class);
                if (baseListener != null) {
                    if (resultBean == null || resultBean.getData() == null || TextUtils.isEmpty(resultBean.getData().getD())) {
                        baseListener.onResult("");
                    } else {
                        baseListener.onResult(resultBean.getData().getD());
                    }
                }
            }
        });
    }

    /**
     * Called from the channel's login success. An empty or null param map is logged and dropped
     * without any callback to the game.
     */
    private void loginVerify(final Map<String, String> params, final IverifyListener listener) {
        if (params == null || params.isEmpty()) {
            FLogger.e(TAG, "params is empty");
            return;
        }
        // The whole channel map is serialized into one "data" field. The original map is still
        // read later for the age and real-name fields.
        final String json = GsonUtil.GsonToString(params);
        final HashMap<String, String> datamap = new HashMap<>();
        datamap.put("data", json);
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final String url = PolymerUrls.getInstance().getUrl(PolymerUrls.TYPE_RHA, "user", "login");
                ServerLoginResult resultBean = ApiModel.post(PolymerChannelSdk.this, url, datamap, ServerLoginResult.class);
                FLogger.d(TAG, "verify result:" + resultBean);
                // A null response or any code other than ApiModel.SUCCESS_CODE fails the login,
                // using the server message or "system error" when there is none.
                if (resultBean == null || resultBean.getCode() != ApiModel.SUCCESS_CODE) {
                    String msg = resultBean == null ? null : resultBean.getMsg();
                    ListenerManager.INST.onLoginFailed(TextUtils.isEmpty(msg) ? "system error" : msg);
                    return;
                }
                String userId = resultBean.getUser_id();
                if (TextUtils.isEmpty(userId)) {
                    ListenerManager.INST.onLoginFailed("verify fail, uid is null!");
                    return;
                }
                String cur_id = mPolymerChannelHandler.currentUserId;
                // A verification that returns the user already logged in is ignored, so the game
                // is not notified twice for the same account.
                if (userId.equals(cur_id)) {
                    FLogger.d(TAG, "cur_userid is equals userid");
                    return;
                }
                // age, realNameStatus and isVisitors come from the channel's params, not the
                // server, and each defaults to "0" when the channel did not send it.
                String age = "0";
                if (params.containsKey("age")) {
                    age = params.get("age");
                }
                String realNameStatus = "0";
                if (params.containsKey("realNameStatus")) {
                    realNameStatus = params.get("realNameStatus");
                }

                String isVisitors = "0";
                if (params.containsKey("isVisitors")) {
                    isVisitors = params.get("isVisitors");
                }
                resultBean.setAge(age);
                resultBean.setAdultStatus(realNameStatus);
                resultBean.setIsVisitors(isVisitors);

                // The user id and hasLogin are set before notifyLoginSuc, so code reached from
                // that call already sees the new login.
                mPolymerChannelHandler.currentUserId = userId;
                mPolymerChannelHandler.hasLogin = true;
                mPolymerChannelHandler.notifyLoginSuc(resultBean, listener);
            }
        });

    }

    public String getUser_id() {
        return mPolymerChannelHandler.currentUserId;
    }

    @Override
    public void logout(Activity activity, boolean isFormSwitchAccount) {
        initOtherClass(activity);
        if (!mPolymerChannelHandler.hasLogin) {
            return;
        }
        mPolymerChannelHandler.hasLogin = false;
        mPolymerChannelHandler.hasReportLoading = false;
        logoutChannel(activity, isFormSwitchAccount);
        mPolymerChannelHandler.removeHeart();
    }

    protected abstract void logoutChannel(Activity activity, boolean isSwitchAccount);

    protected abstract void onCreate(Application application);

    @Override
    public void submitData(final Activity activity, final SdknewstarUserBean params) {
        // submitData only records the activity instead of calling initOtherClass.
        mPolymerChannelHandler.activity = activity;
        if (!mPolymerChannelSdkInit.hasInit) {
            FLogger.e(TAG, "has not init ");
            return;
        }
        final int dataType = params.getDataType();
        // Only data types 2, 3 and 4 are reported to the server. Every type, including these, is
        // still passed to submitChannelData below.
        if (dataType == 2 || dataType == 3 || dataType == 4) {
            ThreadManager.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    DataDispatcher.sendRoleData(PolymerChannelSdk.this, params, mPolymerChannelHandler.currentUserId, dataType);
                    // A type 2 submit also sends a type 4 report. For example, a type 2 submit
                    // sends the reports for 2 and 4 but skips levelModel, because dataType stays
                    // 2.
                    if (dataType == 2) {
                        DataDispatcher.sendRoleData(PolymerChannelSdk.this, params, mPolymerChannelHandler.currentUserId, 4);
                    }

                    // Once per login, the first qualifying submit fetches the burying config,
                    // builds mCollectConfig from it and records the role login. onLogout resets
                    // the flag.
                    if (!mPolymerChannelHandler.hasReportData) {
                        mPolymerChannelHandler.hasReportData = true;
                        Map<String, String> datamap = new HashMap<>();
                        datamap.put("user_id", mPolymerChannelHandler.currentUserId);
                        datamap.put("server_id", params.getServerId());
                        datamap.put("server_name", params.getServerName());
                        datamap.put("role_id", params.getRoleId());
                        datamap.put("role_name", params.getRoleName());
                        final String url = PolymerUrls.getInstance().getUrl(PolymerUrls.TYPE_RHA, "sdk", "burying_config");
                        InitReport init_report = ApiModel.post(PolymerChannelSdk.this, url, datamap, InitReport.class);
                        mCollectConfig = new CollectConfig(init_report);
                        mCollectConfig.loginModel(activity, params.getRoleId());
                    }
                    if (dataType == 4) {
                        mCollectConfig.levelModel(params);
                    }
                }
            });
        }
        FLogger.i(TAG, "start submitChannelData!" + dataType);
        submitChannelData(activity, params);
    }

    protected abstract void submitChannelData(Activity activity, SdknewstarUserBean params);

    @Override
    public final void pay(final Activity activity, final SdknewstarPayBean params) {
        initOtherClass(activity);
        if (!mPolymerChannelSdkInit.hasInit) {
            UIUtil.toastShortOnMain(activity, ResUtils.getInstance().getString("pb_string_init_fail_then_cant_pay"));
            return;
        }
        if (!mPolymerChannelHandler.hasLogin) {
            UIUtil.toastShortOnMain(activity, ResUtils.getInstance().getString("pb_string_login_fail_then_cant_pay"));
            return;
        }
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The loading indicator is shown before the order request. It is hidden here on
                // order failure, on dialog cancel, or in toPay for the Chapay route.
                handlePayLoading(true);
                Map<String, String> datamap = new HashMap<>();
                // ext holds the subclass's extra order fields as JSON. The base returns null.
                Map<String, String> ext_data = getChannelOrderSpecialParam(params);
                datamap.put("ext", GsonUtil.GsonToString(ext_data));
                datamap.put("user_id", mPolymerChannelHandler.currentUserId);
                datamap.put("server_id", params.getServerId());
                datamap.put("server_name", params.getServerName());
                datamap.put("role_id", params.getRoleId());
                datamap.put("role_name", params.getRoleName());
                datamap.put("role_level", params.getRoleLevel() + "");
                datamap.put("amount", params.getTotalPrice() + "");
                datamap.put("notify_url", params.getCallBackUrl());
                datamap.put("callback_info", params.getExtension());
                datamap.put("cp_product_id", params.getProductId());
                final String url = PolymerUrls.getInstance().getUrl(PolymerUrls.TYPE_RHA, "pay", "make_order");
                IOrder orderInfo = ApiModel.post(PolymerChannelSdk.this, url, datamap, getOrderClass());
                // Only code 0 is accepted as a created order, unlike loginVerify, which compares
                // against ApiModel.SUCCESS_CODE.
                if (orderInfo == null || orderInfo.getCode() != 0) {
                    UIUtil.toastShortOnMain(activity, "get order fail and  code:" + (orderInfo == null ? "" : orderInfo.getCode() + "   " + orderInfo.getMsg())
                            + "      金额：" + params.getTotalPrice() + "   商品id：" + params.getProductId());
                    handlePayLoading(false);
                    return;
                }
                FLogger.i(TAG, "order:" + orderInfo);
                // The order is stored on params before the H5 URL is built, because getUrlByParams
                // reads the order id from params.
                params.setNafOrder(orderInfo);
                final String h5Url = getUrlByParams(params);
                params.setH5PayUrl(h5Url);
                int payType = PolymerChannelSdkHandler.TYPE_PAY_CHANNEL;
                // Routing works like this: a non-Chapay order goes to channel payment; a Chapay
                // order with pay_type 1 lets the user choose; any other pay_type goes straight to
                // Chapay.
                if (orderInfo.isChapy()) {
                    if (orderInfo.getPay_type() == 1) {
                        UIUtil.runUI(activity, new Runnable() {
                            @Override
                            public void run() {
                                PayDialog.PaySelectListener listener = new PayDialog.PaySelectListener() {
                                    @Override
                                    public void onSelectResponse(int selectType) {
                                        // The dialog reports 999 for cancel and 1 for Chapay. Any
                                        // other value falls back to channel payment.
                                        if (selectType == 999) {//用户点击了取消按钮
                                            handlePayLoading(false);
                                        } else {
                                            if (selectType == 1) {//用户选择了 Chapay 支付
                                                toPay(PolymerChannelSdkHandler.TYPE_CHA_PAY, params, orderInfo);
                                            } else {
                                                toPay(PolymerChannelSdkHandler.TYPE_PAY_CHANNEL, params, orderInfo);
                                            }
                                        }
                                    }
                                };
                                // The dialog shows the price divided by 100. For example, a total
                                // of 600 is shown as "6.0".
                                PayDialog.buildAndShow(activity, listener, String.valueOf(((double) params.getTotalPrice()) / 100), mPolymerChannelHandler.currentUserId);
                            }
                        });
                        // Returning here matters because the dialog listener calls toPay itself.
                        // Falling through would start a second payment.
                        return;
                    } else {
                        payType = PolymerChannelSdkHandler.TYPE_CHA_PAY;
                    }
                }
                toPay(payType, params, orderInfo);
            }
        });
    }

    //上一个方法进行判断计算完成参数拼接后，真正去调用支付
    private void toPay(int payType, SdknewstarPayBean params, IOrder orderInfo) {
        // For Chapay, msg.obj is a String array of the pay URL, the order id from the order stored
        // on params, and the game's order id. For channel payment it is the pay bean itself.
        Message msg = new Message();
        if (payType == PolymerChannelSdkHandler.TYPE_CHA_PAY) {
            // The URL is rebuilt here with a fresh timestamp and key, so it can differ from the
            // h5Url stored on params earlier.
            String Chapay_url = getUrlByParams(params);
            FLogger.i(TAG, "Chapay_url:" + Chapay_url);
            String[] s = {Chapay_url, params.getFusionOrder().getOrder_id(), params.getOrderId()};
            msg.what = PolymerChannelSdkHandler.TYPE_CHA_PAY;
            msg.obj = s;
            handlePayLoading(false);
        } else {
            //订单返回了产品id时用它替换
            if (!TextUtils.isEmpty(orderInfo.getProduct_id())) {
                params.setProductId(orderInfo.getProduct_id());
            }
            msg.what = PolymerChannelSdkHandler.TYPE_PAY_CHANNEL;
            msg.obj = params;
        }
        // The handler receives every payment route, so the actual payment runs wherever that
        // handler processes messages, not on this worker thread.
        mPolymerChannelHandler.handler.sendMessage(msg);
    }

    /**
     * Builds the signed, encrypted H5 pay URL from the request head info plus user, role, price
     * and order fields. The result depends on the current time, so each call yields a different
     * URL.
     */
    private String getUrlByParams(SdknewstarPayBean params) {
        Map<String, String> datamap = ApiModel.getHeadInfo(this);
        datamap.put("uid", getUser_id());
        datamap.put("server_id", params.getServerId());
        datamap.put("server_name", params.getServerName());
        datamap.put("role_id", params.getRoleId());
        datamap.put("user_name", params.getRoleName());

        datamap.put("fee", params.getTotalPrice() + "");
        datamap.put("callback_info", params.getFusionOrder().getOrder_id());
        datamap.put("app_package", PolymerParams.getInstance().getFusionGameName());
        datamap.put("app_name", PolymerParams.getInstance().getFusionGameName());
        datamap.put("device", PhoneInfo.getInstance(SdknewstarGameSdk.getInstance().getContext()).getDeviceInfo());
        datamap.put("platform", getChannelVersion());
        datamap.put("system_language", DevicesUtils.getLanguage());
        datamap.put("timestamp", System.currentTimeMillis() + "");
        datamap.put("sdk", "android");
        datamap.put("cpOrderId", params.getOrderId());
        datamap.put("game_id", PolymerParams.getInstance().getFusionPfGameId());
        datamap.put("is_majia", "0");

        String notify_url = PolymerUrls.getInstance().getUrl(PolymerUrls.TYPE_RHA, "notify", "daqian");
        datamap.put("notify_url", notify_url);

        // The signature is an MD5 of uid, server_id, server_name, role_id, callback_info,
        // notify_url and timestamp concatenated in that order, then the platform key.
        // StringBuilder appends "null" for any missing value.
        StringBuilder sign = new StringBuilder().append(datamap.get("uid")).append(datamap.get("server_id"))
                .append(datamap.get("server_name")).append(datamap.get("role_id")).append(datamap.get("callback_info"))
                .append(datamap.get("notify_url")).append(datamap.get("timestamp")).append(PolymerParams.getInstance().getNafPfKey());
        String sign_md5 = MD5Provider.md5string(sign.toString());
        datamap.put("sign", sign_md5);

        String before_encr = GsonUtil.GsonToString(datamap);
        FLogger.d("fusion_sdk", "before etext:" + before_encr);

        // The key seed is the current time in whole seconds. It is also sent as ts, so the
        // receiver can derive the same key.
        String version = System.currentTimeMillis() / 1000 + "";
        String md5_version = MD5Provider.md5string(version);
        String del_key = md5_version + md5_version + md5_version + md5_version;
        StringBuilder key_build = new StringBuilder();
        // Takes every fifth character of the repeated digest and stops after 16. If md5string
        // yields 32 characters, del_key has 128, and positions 0, 5, ..., 75 give the 16-character
        // key.
        for (int i = 0; i <= del_key.length() - 1; i = i + 5) {
            if (key_build.length() >= 16) {
                break;
            }
            key_build.append(del_key.charAt(i));
        }

        String etext = Encryption.encrypt(before_encr, key_build.toString());
        // The encrypted payload and the seed are appended as the p and ts query parameters to the
        // wap URL.
        return new StringBuffer().append(PolymerUrls.getInstance().getUrl(PolymerUrls.TYPE_PFP, "wap", "")).append("&p=" + etext).append("&ts=" + version).toString();
    }

    @Override
    public void onPause(Activity activity) {
        // onPause and onResume only track the current activity for the handler.
        mPolymerChannelHandler.activity = activity;
    }

    @Override
    public void onResume(Activity activity) {
        mPolymerChannelHandler.activity = activity;
    }


    /**
     * Returning false makes exit show the default confirm dialog. Returning true means the channel
     * handles the exit prompt with the given listener.
     */
    protected abstract boolean exitChannel(Activity activity, dialogListener dl);

    /**
     * Subclasses can return a richer IOrder type for the make_order response. The base parses it
     * as BaseOrderId.
     */
    protected Class<? extends IOrder> getOrderClass() {
        return BaseOrderId.class;
    }

    @Deprecated
    protected Map<String, String> getChannelInitSpecialParam() {
        return null;
    }

    /**
     * 设置地址时的回调，子类按需重写
     */
    protected void onSetUrl(String burl) {

    }


    protected abstract void payChannel(Activity activity, SdknewstarPayBean params, payListener cl);

    @Override
    public void exit(final Activity activity) {
        initOtherClass(activity);
        dialogListener dl = new dialogListener() {
            @Override
            public void clickConfirm() {
                // A confirmed exit only clears hasLogin before notifying the game. It does not
                // call logout or stop the heartbeat.
                mPolymerChannelHandler.hasLogin = false;
                ListenerManager.INST.onExit();
            }

            @Override
            public void clickCancel() {
                FLogger.d(TAG, "clickCancel");
            }

            @Override
            public void onDismiss() {
                FLogger.d(TAG, "onDismiss");
            }
        };
        // Before init, or when the channel declines, the same confirm dialog with keep-gaming and
        // exit buttons is shown.
        if (!mPolymerChannelSdkInit.hasInit) {
            FLogger.d(TAG, "exitNormal");
            NoticeDialog noticeDialog = new NoticeDialog(activity, ResUtils.getInstance().getString("pb_string_confirm_exit"), ResUtils.getInstance().getString("pb_string_keep_gaming"), ResUtils.getInstance().getString("pb_string_exit_game"), dl);
            noticeDialog.show(3);
        } else if (!exitChannel(activity, dl)) {
            FLogger.d(TAG, "exitNormal");
            NoticeDialog noticeDialog = new NoticeDialog(activity, ResUtils.getInstance().getString("pb_string_confirm_exit"), ResUtils.getInstance().getString("pb_string_keep_gaming"), ResUtils.getInstance().getString("pb_string_exit_game"), dl);
            noticeDialog.show(3);
        }
    }

    /**
     * Gives the game a non-empty message: an empty or null argument becomes "no message".
     */
    protected final void channelInitFail(String arg) {
        if (TextUtils.isEmpty(arg)) {
            arg = "no message";
        }
        ListenerManager.INST.initFailed(arg);
    }

    @Override
    public String getGamePackageId() {
        return PolymerParams.getInstance().getFusionPackageId();
    }

    protected Map<String, String> getChannelOrderSpecialParam(SdknewstarPayBean params) {
        return null;
    }

    protected abstract void initChannel(Activity activity, initListener listener);

    protected final String getBaseUrl() {
        // Builds on PolymerUrls base URL type 3. checkAndCollectPay appends its query string to
        // this value.
        return PolymerUrls.getInstance().getBaseUrl(3).toString();
    }

    protected final void logd(Object object) {
        // Logs under the channel name as tag, and writes "null object" for null.
        if (object == null) {
            Log.d(getChannelName(), "null object");
            return;
        }
        Log.d(getChannelName(), object.toString());
    }

    @Override
    public String getModuleName() {
        return moduleName;
    }

    @Override
    public void setModuleName(String module_name) {
        moduleName = module_name;
    }

    @Override
    public void checkRealNameInfo(Activity activity,RealUsernewstarNameBean realUsernewstarNameBean) {
        // These real-name and play-time hooks only record the activity. Subclasses can override
        // them for channel behavior.
        mPolymerChannelHandler.activity = activity;
    }

    @Override
    public void uploadAccountTimes(Activity activity,long accountPlayMins) {
        mPolymerChannelHandler.activity = activity;
    }

    @Override
    public void onGetRealNameInfo(Activity activity,RealUsernewstarNameCallback realUsernewstarNameCallback) {
        mPolymerChannelHandler.activity = activity;
    }

    @Override
    public void showAd(Activity activity,int adType, String placement, SdknewstarGameSdk.FusionAdListener fusionAdListener) {

        // Ads work only after the init helper has created mGoogleAd. Otherwise the request is
        // logged and the ad listener is never called.
        if(mPolymerChannelSdkInit.mGoogleAd != null) {
            mPolymerChannelSdkInit.mGoogleAd.showAd(activity,adType,placement,fusionAdListener);
        }else {
            FLogger.e(TAG, "mGoogleAd为空");
        }
    }

    protected void reportPurchase(SdknewstarPayBean params) {
        if (mCollectConfig != null) { // made by the first role report; a pay may come before it
            mCollectConfig.purchaseModel(params);
        }
    }

    protected void uploadMonitorLog(Map<String, String> params) {
        // The local TAG hides the class-level TAG inside this method.
        String TAG = "naf_sdk";
        Log.e(TAG,"uploadMonitorLog");
        // The target URL is decoded at runtime from an embedded Base64 character array.
        String url = new String(Base64.decode(new String(new char[]{'a', 'H', 'R', '0', 'c', 'H', 'M', '6', 'L', 'y', '9', 'y', 'a', 'C', '1', 'h', 'c', 'G', 'k', 'u', 'e', 'H', 'c', '4', 'O', 'D', 'g', 'u', 'b', 'm', 'V', '0', 'L', 'z', '9', 'j', 'd', 'D', '1', '0', 'Z', 'l', '9', 's', 'b', '2', 'c', 'm', 'Y', 'W', 'M', '9', 'b', 'G', '9', 'h', 'Z', 'G', 'l', 'u', 'Z', '1', '9', '0', 'Z', 'l', '9', 's', 'b', '2', 'c', '=', '\n'}), 0));
        // This post is keyed by channel name, id and version rather than by this instance. Its
        // LogStatus result is discarded.
        ApiModel.post(getChannelName(), String.valueOf(getChannelId()), getChannelVersion(), url, params, LogStatus.class);
    }

    /**
     * Runs on a worker thread. The listener gets the server's d value, or "" when the response,
     * data or d is null.
     */
    protected void checkOrderStatus(final String orderId , final BaseListener listener){
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Map<String,String> datamap = new HashMap<>();
                datamap.put("order_id",orderId);
                datamap.put("game_id",PolymerParams.getInstance().getFusionGameId());
                datamap.put("pf_game_id",PolymerParams.getInstance().getFusionPfGameId());
                datamap.put("package_id",getGamePackageId());
                datamap.put("channel",getChannelName());
                String url = PolymerUrls.getInstance().getUrl(3,"order","channel_order_query");
                LogStatus logbean = ApiModel.post(PolymerChannelSdk.this,url,datamap,LogStatus.class);
                if(listener != null) {
                    if(logbean == null || logbean.getData() == null || logbean.getData().getD() == null) {
                        listener.onResult("");
                    }else {
                        listener.onResult(logbean.getData().getD());
                    }
                }
            }
        });
    }

    /*
     * 查询订单是否到账
     */
    protected void checkAndCollectPay(final String order_id, final String cp_order_id, final BaseListener listener){
        // The listener is called only when a status object comes back. On a failed request it is
        // never called, so callers cannot rely on a callback.
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Map<String,String> datamap = new HashMap<>();
                datamap.put("order_id",order_id);
                datamap.put("cp_order_id",cp_order_id);
                String url = getBaseUrl() + "?ct=order&ac=check_h5";
                OrderStatus status = ApiModel.post(PolymerChannelSdk.this,url,datamap, OrderStatus.class);
                logd(status != null ? status.toString() : "cant read info");
                if(status != null && listener != null) {
                    // The game receives the status as a JSON string built by OrderStatus.
                    listener.onResult(status.buildJson().toString());
                }
            }
        });
    }

    /**
     * The handler gets the show or hide request as the string "1" or "0" in msg.obj under
     * TYPE_PAY_LOADING_SHOW.
     */
    protected void handlePayLoading(boolean show) {
        Message msg = new Message();
        msg.what = PolymerChannelSdkHandler.TYPE_PAY_LOADING_SHOW;
        String payloading = "0";
        if (show) {
            payloading = "1";
        }
        msg.obj = payloading;
        mPolymerChannelHandler.handler.sendMessage(msg);
    }

}
