/*
 * Adapts a polymer channel SDK base class to the SdkCenterManger backend. Init, login, pay and
 * exit forward to SdkCenterManger and turn its integer result codes into calls on the base class
 * listeners, with 0 as success. initChannel must run first: it stores the Activity that payment,
 * logout, getLandscape and onDestroy use, and it registers the receiver for account switching.
 * loginChannel keeps the login listener and uid that logout and payment rely on. The floating view
 * is shown only after a role enters the game, and it is hidden on pause, logout and user change.
 */
package cn.pelvodex.eiyehd;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;

import cn.pelvodex.eiyehd.apiAndCallback.ChargeCallback;
import cn.pelvodex.eiyehd.apiAndCallback.CommonQxCallBack;
import cn.pelvodex.eiyehd.apiAndCallback.ExitCallback;
import cn.pelvodex.eiyehd.apiAndCallback.InitCallback;
import cn.pelvodex.eiyehd.apiAndCallback.LoginCallback;
import cn.pelvodex.eiyehd.apiAndCallback.SdkCallBack;
import cn.pelvodex.eiyehd.entities.InitInfo;
import cn.pelvodex.eiyehd.entities.PayInfo;
import cn.pelvodex.eiyehd.util.EncoderUtil;
import cn.pelvodex.eiyehd.util.Encryption;
import cn.pelvodex.eiyehd.util.Logger;

import com.google.gson.Gson;
import com.pelvodex.aswxyy.callback.IActivityCallback;
import com.pelvodex.aswxyy.callback.IAppication;
import com.pelvodex.aswxyy.gfpgxs.SdknewstarPayBean;
import com.pelvodex.aswxyy.gfpgxs.SdknewstarReport;
import com.pelvodex.aswxyy.gfpgxs.SdknewstarUserBean;
import com.pelvodex.kvyebc.ReleaseSwitch;
import com.pelvodex.kvyebc.bean.ServerLoginResult;
import com.pelvodex.kvyebc.business.ListenerManager;
import com.pelvodex.kvyebc.primary.PolymerChannelSdk;
import com.pelvodex.kvyebc.primary.PolymerParams;
import com.pelvodex.kvyebc.primary.listenercallbacks.BaseListener;
import com.pelvodex.kvyebc.primary.listenercallbacks.IverifyListener;
import com.pelvodex.kvyebc.primary.listenercallbacks.RealUsernewstarNameCallback;
import com.pelvodex.kvyebc.primary.listenercallbacks.dialogListener;
import com.pelvodex.kvyebc.primary.listenercallbacks.initListener;
import com.pelvodex.kvyebc.primary.listenercallbacks.loginStateListener;
import com.pelvodex.kvyebc.primary.listenercallbacks.payListener;
import com.pelvodex.kvyebc.urlRequest.ApiModel;
import com.pelvodex.kvyebc.urlRequest.PolymerUrls;
import com.pelvodex.kvyebc.utils.ResUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract because subclasses supply the notify URL used in the payment signature. Application and
 * activity lifecycle calls arrive through IAppication and IActivityCallback, and most of those
 * handlers are empty.
 */
public abstract class GameSdk extends PolymerChannelSdk implements IAppication, IActivityCallback {
    /**
     * Assigned at the start of initChannel. getLandscape reads it inside that same method, which
     * works only because the assignment comes first.
     */
    private Activity mActivity;
    private PolymerChannelSdk iCommonInterface;
    private ChangeUserReceiver changeUserReceiver;
    /**
     * Product id and total price of the most recent payment. A non-zero cpProductAmount replaces
     * the value in a later first-charge report.
     */
    private String cpProductId;
    private int cpProductAmount;
    /**
     * Set when role data of type level-up, enter-game or create-role is submitted, and cleared on
     * logout. onResume shows the floating view only while it is true.
     */
    private boolean hasEnterGame;
    /**
     * Listener from the latest loginChannel call. Logout and the user-change broadcast report
     * through it; before any login it is null, so both skip onLogout.
     */
    private loginStateListener listener;
    /**
     * Uid from the last successful login. It is copied into every PayInfo, so it is null if
     * payment runs before login.
     */
    private String userId;

    {
        // Makes iCommonInterface refer to this object from construction on.
        iCommonInterface = this;
    }

    @Override
    protected void initChannel(Activity activity, final initListener initListener) {
        mActivity = activity;

        // Screen size feeds the InitInfo locations: x is the full width and y is half the height.
        // For example, 1080x2340 gives 1080 and 1170; with no display both are 0.
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        if (display != null) {
            display.getSize(point);
        } else {
            point.x = 0;
            point.y = 0;
        }

        InitInfo initInfo = new InitInfo();
        initInfo.setAppid(PolymerParams.getInstance().getFusionGameId());
        initInfo.setFromId(PolymerParams.getInstance().getFusionPackageId());
        initInfo.setGameId(PolymerParams.getInstance().getFusionPfGameId());
        initInfo.setGameName(PolymerParams.getInstance().getFusionGameName());
        initInfo.setPlanId(PolymerParams.getInstance().getTf_planId());
        initInfo.setLandS(getLandscape(activity));
        initInfo.setxLocation(point.x);
        initInfo.setyLocation(point.y / 2);

        SdkCenterManger manager = SdkCenterManger.getInstance();
        manager.setDebuggable(ReleaseSwitch.SHOW_LOG);
        manager.setChannelName(getChannelName());
        manager.setChannelId(getChannelId());

        // Code 0 calls initSuc with no data. Any other code passes the message to initFailed; the
        // "" + prefix turns a null message into the text "null".
        manager.init(activity, initInfo, new InitCallback() {
            @Override
            public void callback(int code, String msg) {
                Logger.d(TAG, "code:" + code + " msg:" + msg);
                if (code == Constants.HTTP_RESULT_CODE) {
                     initListener.initSuc(null);


                } else {
                    initListener.initFailed("" + msg);
                }
            }
        });

        // Registered on this Activity and unregistered in onDestroy. It receives a user-change
        // action and a pay action, but only the user-change action is acted on.
        changeUserReceiver = new ChangeUserReceiver();
        IntentFilter filter = new IntentFilter("cn.game.change.user");
        filter.addAction("cn.daqian.sdk.pay.action");//支付监听
        activity.registerReceiver(changeUserReceiver, filter);
        // Real-name completion is forwarded to ListenerManager with code 5 and the message.
        manager.setCommonQxSdkCallBack(new CommonQxCallBack() {
            @Override
            public void realNameOnFinish(String msg) {
                ListenerManager.INST.onResult(5, msg);
            }
        });


    }

    /**
     * On the user-change action it calls onLogout(true) and hides the floating view. Before any
     * login the listener is null, so nothing happens.
     */
    private class ChangeUserReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("cn.game.change.user")) {
                Logger.d(TAG, "ChangeUserReceiver onReceive");
                if (listener != null) {
                    listener.onLogout(true);
                    SdkCenterManger.getInstance().controlFlowView(mActivity, false);
                }
            }
        }
    }

    /**
     * Reports play time for the current user and the platform game id. The result code and message
     * go straight to ListenerManager.
     */
    @Override
    public void uploadAccountTimes(Activity activity, long time) {
        SdkCenterManger.getInstance().uploadAccountTimes(activity, getUser_id(), PolymerParams.getInstance().getFusionPfGameId(), time, new SdkCallBack() {
            @Override
            public void callback(int code, String msg) {
                ListenerManager.INST.onResult(code, msg);
            }
        });
    }


    /**
     * After the base class has handled the URL, the same URL initialises UrlBuilder.
     */
    @Override
    protected void onSetUrl(String url) {
        super.onSetUrl(url);
        UrlBuilder urlBuilder = UrlBuilder.getInstance();
        urlBuilder.init(url);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onAttachBaseContext(Application application, Context context) {

    }

    @Override
    public void onCreate(Application application) {
        SdknewstarReport.getInstance().initFromApplication(application);
        SdkCenterManger.getInstance().onAppCreate(application);
        Logger.d(TAG, "application  onCreate");
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    /**
     * Hides the floating view while the game is in the background. Errors are logged so the pause
     * still completes.
     */
    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        Logger.d(TAG, "onPause");
        try {
            SdkCenterManger.getInstance().controlFlowView(activity, false);
        } catch (Exception e) {
            Logger.Ex(TAG, e);
        }
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        SdkCenterManger.getInstance().onResume(activity);
        Logger.d(TAG, "onResume");
        try {
            // Before login the view is hidden. After login it is shown only once a role has
            // entered the game; otherwise it is left as it is.
            if (!CbnewstarService.isLogin) {
                SdkCenterManger.getInstance().controlFlowView(activity, false);
            } else if (hasEnterGame) {
                SdkCenterManger.getInstance().controlFlowView(activity, true);
            }
        } catch (Exception e) {
            Logger.Ex(TAG, e);
        }
    }

    @Override
    public void onStop(Activity activity) {

    }

    /**
     * Unregisters the receiver, releases SdkCenterManger, then clears the stored uid preference
     * through mActivity. An exception, such as unregistering a receiver that was never registered,
     * is logged and skips the steps after it.
     */
    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        Logger.d(TAG, "onDestroy");
        try {
            activity.unregisterReceiver(changeUserReceiver);
            SdkCenterManger.getInstance().DoRelease(activity);
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mActivity).edit();
            editor.putString("welrivel_uid", "");
            editor.commit();
        } catch (Exception e) {
            Logger.Ex(TAG, e);
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onBackPressed(Activity activity) {

    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration configuration) {

    }

    @Override
    public void onConfigurationChanged(Application application, Configuration configuration) {

    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
    }

    @Override
    public void onTerminate(Application application) {

    }

    /**
     * Saves the listener for later logout, then opens the login view. On code 0 it hands uid,
     * time, sign, age, real-name status, channel, game id and visitor flag to the base class for
     * server verification. Other codes report failure with the code and message.
     */
    @Override
    protected void loginChannel(Activity activity, final loginStateListener listener) {
        this.listener = listener;
        SdkCenterManger.getInstance().showloginView(activity, new LoginCallback() {
            @Override
            public void callback(int code, String uid, String time, final String sign, String msg, int age, int realNameStatus, int isVisitor) {
                Logger.d(TAG, "code:" + code + " userid:" + uid + " timer:" + time + " sign:" + sign);
                if (code == Constants.HTTP_RESULT_CODE) {
                    HashMap<String, String> hashMap = new HashMap<>();
                    userId = uid;
                    hashMap.put("realNameStatus", String.valueOf(realNameStatus));
                    hashMap.put("age", String.valueOf(age));

                    hashMap.put("uid", uid);
                    hashMap.put("time", time);
                    hashMap.put("sign", sign);
                    hashMap.put("channel", getChannelName());
                    // Login sends the fusion game id, while play-time upload and payment use the
                    // platform game id.
                    hashMap.put("game_id", PolymerParams.getInstance().getFusionGameId());//游戏id
                    hashMap.put("isVisitors", isVisitor + "");
                    listener.onLoginSuc(hashMap, new IverifyListener() {
                        @Override
                        public Map<String, String> onVerifySuccess(ServerLoginResult serverLoginResult) {
                            // Extra server fields are only logged; this always returns null.
                            Map<String, String> extInfo = serverLoginResult.getExt();
                            if (!extInfo.isEmpty()) {
                                Logger.d(TAG, "special parameters :" + extInfo);
                            }
                            return null;
                        }
                    });
                } else {
                    listener.onLoginFailed("code:" + code + " message:" + msg);
                }
            }
        });

    }

    /**
     * Hides the floating view through the stored mActivity, not the passed Activity. Resetting
     * hasEnterGame keeps the view hidden until a role enters the game again.
     */
    @Override
    protected void logoutChannel(Activity activity, boolean isClick) {
        SdkCenterManger.getInstance().controlFlowView(mActivity, false);
        hasEnterGame = false;
        if (listener != null) {
            listener.onLogout(isClick);
        }
    }

    /**
     * Role data is always forwarded first; the data type then decides the local effects below.
     */
    @Override
    protected void submitChannelData(Activity activity, SdknewstarUserBean sdknewstarUserBean) {
        SdkCenterManger.getInstance().submitRoleData(activity, sdknewstarUserBean);
        if (sdknewstarUserBean.getDataType() == SdknewstarUserBean.TYPE_LEVEL_UP ||
                sdknewstarUserBean.getDataType() == SdknewstarUserBean.TYPE_ENTER_GAME ||
                sdknewstarUserBean.getDataType() == SdknewstarUserBean.TYPE_CREATE_ROLE) {
            hasEnterGame = true;
        }
        // Entering the game shows the floating view immediately instead of waiting for the next
        // resume.
        if (sdknewstarUserBean.getDataType() == SdknewstarUserBean.TYPE_ENTER_GAME) {
            SdkCenterManger.getInstance().controlFlowView(activity, true);
        }
        // Third-party event, named by the spare map's key entry. A first-charge name with a value,
        // after a payment has set cpProductAmount, is reported with that amount as value, e.g. a
        // last total of 600 sends "600". Otherwise only the name is reported, and a null or empty
        // name reports nothing.
        if (sdknewstarUserBean.getDataType() == SdknewstarUserBean.TYPE_THIRD_ACTION) {
            String name = sdknewstarUserBean.getSpare().get("key");
            String value = sdknewstarUserBean.getSpare().get("value");
            if (name == null) {
                return;
            }
            if (!TextUtils.isEmpty(value) && name.contains("purchase_first_charge") && cpProductAmount != 0) {
                sdknewstarUserBean.getSpare().put("value", String.valueOf(cpProductAmount));
                SdknewstarReport.getInstance().report(name, sdknewstarUserBean.getSpare());
            } else {
                if (TextUtils.isEmpty(name))
                    return;
                SdknewstarReport.getInstance().report(name);
            }
        }
    }

    /**
     * Fills a PayInfo from the bean, builds the encrypted pay URL, and opens the charge view. A
     * code-0 result is confirmed with checkAndCollectPay before success is reported.
     */
    @Override
    protected void payChannel(final Activity activity, final SdknewstarPayBean sdknewstarPayBean, final payListener listener) {
        PayInfo info = new PayInfo();
        info.setUid(userId);
        // A zero total is derived as quantity times unit price, e.g. 3 x 100 = 300. It is written
        // back to the bean, so the URL, cpProductAmount and later reports all see 300.
        if (sdknewstarPayBean.getTotalPrice() == 0) {
            sdknewstarPayBean.setTotalPrice(sdknewstarPayBean.getBuyNum() * sdknewstarPayBean.getPer_price());
        }
        info.setAmount(sdknewstarPayBean.getTotalPrice());
        info.setCallbackInfo(sdknewstarPayBean.getOrderId());
        info.setServerId("" + sdknewstarPayBean.getServerId());
        info.setServerName(sdknewstarPayBean.getServerName());
        info.setRoleId(sdknewstarPayBean.getRoleId());
        info.setRoleName(sdknewstarPayBean.getRoleName());
        // Millisecond timestamp, which is also part of the signed string in getPayUrl.
        info.setTimestamp("" + System.currentTimeMillis());
        info.setOrder_id(sdknewstarPayBean.getFusionOrder().getOrder_id());
        info.setProductId(sdknewstarPayBean.getProductId());
        info.setProductName(sdknewstarPayBean.getProductName());
        // Besides returning the URL, getPayUrl stores the unencrypted JSON request in info.
        String url = getPayUrl(info);
        cpProductId = sdknewstarPayBean.getProductId();
        cpProductAmount = sdknewstarPayBean.getTotalPrice();
        Logger.d(TAG, "url:" + url);
        info.setPayUrl(url);
        info.setPayOrderQuery(PolymerUrls.getInstance().getUrl(PolymerUrls.TYPE_RHA, "order", "check_h5"));
        // Every branch below stops the pay loading indicator. When listener is null, it only does
        // that and returns.
        SdkCenterManger.getInstance().showChargeView(mActivity, info, new ChargeCallback() {
            @Override
            public void callback(int code, String msg) {
                Log.e("naf_sdk", msg);
                Logger.d(TAG, "code:" + code + " msg:" + msg);
                if (listener == null) {
                    Logger.d(TAG, "listener is null");
                    handlePayLoading(false);
                    return;
                }
                if (code == Constants.HTTP_RESULT_CODE) {
                    // The check receives both the fusion order id and the game's own order id.
                    checkAndCollectPay(sdknewstarPayBean.getFusionOrder().getOrder_id(), sdknewstarPayBean.getOrderId(), new BaseListener() {
                        @Override
                        public void onResult(String s) {
                            try {
                                handlePayLoading(false);
                                JSONObject object = new JSONObject(s);
                                // Success requires status true in the check result. A false status
                                // or unparseable JSON falls through to onPayFail.
                                if (object.optBoolean("status", false)) {
                                    listener.onPaySuc(ResUtils.getInstance().getString("pb_string_pay_success"));
                                    reportPay(activity, sdknewstarPayBean, s);
                                    reportPayPlatform(sdknewstarPayBean, s);
                                    return;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            listener.onPayFail(ResUtils.getInstance().getString("pb_string_pay_fail"));
                        }
                    });
                } else {
                    handlePayLoading(false);
                    listener.onPayFail(ResUtils.getInstance().getString("pb_string_pay_fail"));
                }
            }
        });
    }

    /**
     * Parses the check result and maps type 0 and type 12 to payment labels, leaving any other
     * type empty. It then only logs the order id, label and amount; the amount is read as an int
     * and widened to float.
     */
    private void reportPay(Activity activity, SdknewstarPayBean payBean, String payResult) {
        try {
            JSONObject resObj = new JSONObject(payResult);
            String order_id = resObj.optString("cp_order_id", "");
            int orderType = Integer.parseInt(resObj.optString("type", "0"));
            String order_type = "";
            if (orderType == 0) {
                order_type = "weixinpay";
            } else if (orderType == 12) {
                order_type = "alipay";
            }
            float pay_money = resObj.optInt("amount", 0);
            Logger.e("Fusion_sdk", order_id + "---" + order_type + "---" + pay_money);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends an in_app_purchase event that combines the bean's order, product, role, server and
     * total with the check result's order id and amount, then calls reportPurchase. A JSON parse
     * failure skips both.
     */
    private void reportPayPlatform(SdknewstarPayBean payBean, String payResult) {
        try {
            JSONObject object = new JSONObject(payResult);
            Map<String, String> paramsMaps = new HashMap<>();
            paramsMaps.put("order_id", payBean.getOrderId());
            paramsMaps.put("product_id", payBean.getProductId());
            paramsMaps.put("uid", payBean.getRoleId());
            paramsMaps.put("server_name", payBean.getServerName());
            paramsMaps.put("server_id", payBean.getServerId());
            paramsMaps.put("value", String.valueOf(payBean.getTotalPrice()));
            paramsMaps.put("product_name", payBean.getProductName());
            paramsMaps.put("result_order_id", object.optString("cp_order_id", ""));
            paramsMaps.put("result_amount", object.optString("amount", "0"));
            SdknewstarReport.getInstance().report("in_app_purchase", paramsMaps);
            reportPurchase(payBean);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds order fields to the header map, signs them, serialises the map to JSON and stores that
     * JSON in payInfo. The JSON is then encrypted with a key derived from the current second and
     * appended as p, with ts carrying that second.
     */
    private String getPayUrl(PayInfo payInfo) {
        Map<String, String> mapHead = ApiModel.getHeadInfo(this);
        mapHead.put("uid", payInfo.getUid());
        mapHead.put("server_id", "" + payInfo.getServerId());
        mapHead.put("server_name", payInfo.getServerName());
        mapHead.put("role_id", payInfo.getRoleId());
        mapHead.put("user_name", payInfo.getRoleName());
        mapHead.put("fee", "" + payInfo.getAmount());
        mapHead.put("callback_info", payInfo.getOrder_id());//dk订单号
        mapHead.put("cpOrderId", payInfo.getCallbackInfo());//自己的订单号
        mapHead.put("timestamp", payInfo.getTimestamp());
        mapHead.put("sdk", "android");
        mapHead.put("device", mapHead.get("deviceId"));
        mapHead.put("app_name", mActivity.getPackageName());
        mapHead.put("notify_url", getNotifyUrl());
        mapHead.put("game_id", PolymerParams.getInstance().getFusionPfGameId());

        mapHead.put("app_key", PolymerParams.getInstance().getFusionAppKey());
        // The MD5 input is the listed values joined with no separator in this exact order.
        // Changing any value or the order changes the signature.
        mapHead.put("sign", EncoderUtil.encodeByMD5(mapHead.get("uid") + mapHead.get("server_id") + mapHead.get("server_name") + mapHead.get("role_id") +
                mapHead.get("callback_info") +
                mapHead.get("notify_url") +
                mapHead.get("timestamp") +
                mapHead.get("app_key")));
        String result = new Gson().toJson(mapHead);
        payInfo.setRequestInfo(result);
        // Seconds since the epoch, as text. It is sent as ts and is the only input to the key.
        String ts = System.currentTimeMillis() / 1000 + "";
        String md5 = EncoderUtil.encodeByMD5(ts);
        // The digest is repeated to eight copies so the every-fifth-character walk can reach 16
        // characters. With a 32-character digest the string is 256 long, and indices 0, 5, ..., 75
        // are taken.
        md5 = md5 + md5;
        md5 = md5 + md5 + md5 + md5;
        // 每隔5个字符取一位，拼出16位密钥
        String key = new String();
        // Stops at 16 characters or at the end of the string; a digest shorter than 10 characters
        // would yield fewer than 16.
        for (int i = 0; i <= md5.length() - 1 && key.length() < 16; i += 5) {
            key = key + md5.charAt(i);
        }
        String p = Encryption.encrypt(result, key);
        StringBuffer urlSb = new StringBuffer();
        // Uses the pay endpoint from PolymerUrls. If that is empty and PARPY_URL is set, PARPY_URL
        // plus /v1/pay? is used instead.
        String url = PolymerUrls.getInstance().getUrl(PolymerUrls.TYPE_ZF, "?");
        if (TextUtils.isEmpty(url) && !TextUtils.isEmpty(PolymerUrls.PARPY_URL)) {
            url = PolymerUrls.PARPY_URL + "/v1/pay?";
        }
        // The result is base + "&p=" + ciphertext + "&ts=" + seconds; with the fallback base it
        // reads "...pay?&p=...&ts=...".
        return urlSb.append(url)
                .append("&p=" + p)
                .append("&ts=" + ts)
                .toString();
    }

    /**
     * Goes into notify_url and into the signed string of every pay request.
     */
    public abstract String getNotifyUrl();

    /**
     * Always returns true after showing the exit view. Code 0 confirms the exit; any other code
     * cancels it.
     */
    @Override
    protected boolean exitChannel(Activity activity, final dialogListener listener) {
        SdkCenterManger.getInstance().showExitView(activity, new ExitCallback() {
            @Override
            public void onFinish(String msg, int code) {
                Logger.d(TAG, "code:" + code + " msg:" + msg);
                if (code == Constants.HTTP_RESULT_CODE) {
                    listener.clickConfirm();
                } else {
                    listener.clickCancel();
                }
            }
        });
        return true;
    }

    /**
     * Returns false for a null context. Otherwise it reads the orientation from mActivity rather
     * than from the argument, so mActivity must already be set.
     */
    protected boolean getLandscape(Context context) {
        if (context == null) {
            return false;
        }
        int ret = mActivity.getResources().getConfiguration().orientation;
        return Configuration.ORIENTATION_LANDSCAPE == ret;
    }

    /**
     * After the base class handles the call, answers with SdkCenterManger's stored real-name flag
     * and user age. A null callback is ignored.
     */
    @Override
    public void onGetRealNameInfo(Activity activity, final RealUsernewstarNameCallback realUsernewstarNameCallback) {
        super.onGetRealNameInfo(activity, realUsernewstarNameCallback);
        if (realUsernewstarNameCallback != null) {
            realUsernewstarNameCallback.onGetRealNameResult(
                    SdkCenterManger.getInstance().isRealName(),
                    SdkCenterManger.getInstance().getUserAge()
            );
        }
    }

    /**
     * Also passed to SdkCenterManger during init and sent as channel in the login parameters.
     */
    @Override
    public String getChannelName() {
        return "overseas";
    }

    @Override
    public int getChannelId() {
        return 1151;
    }

    @Override
    public String getChannelVersion() {
        return "2.1";
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {

    }


}
