/*
 * Implements the SDK calls a game makes: init stores the app and channel identifiers, starts a
 * background service and posts an init request, retrying while the base URL is not ready. Login,
 * re-login and charge hand their callbacks to static fields on CbnewstarService and open SDK
 * activities or the billing manager, which report back through those fields. Init must therefore
 * run first, and the service holds the shared session, role and callback state. A charge-check
 * chain applies server-sent real-name, charge-limit and minor rules through hint dialogs that
 * share one baseHintDialog field. Other calls forward role data, real-name checks and online-time
 * uploads and report results as numeric codes.
 */
package cn.pelvodex.eiyehd;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.pelvodex.eiyehd.apiAndCallback.ChargeCallback;
import cn.pelvodex.eiyehd.apiAndCallback.CommonQxCallBack;
import cn.pelvodex.eiyehd.apiAndCallback.ExitCallback;
import cn.pelvodex.eiyehd.apiAndCallback.InitCallback;
import cn.pelvodex.eiyehd.apiAndCallback.LoginCallback;
import cn.pelvodex.eiyehd.apiAndCallback.SdkCallBack;
import cn.pelvodex.eiyehd.entities.InitInfo;
import cn.pelvodex.eiyehd.entities.InitResult;
import cn.pelvodex.eiyehd.entities.PayInfo;
import cn.pelvodex.eiyehd.entities.RoleData;
import cn.pelvodex.sdk.platform.module.pay.google.BillingClientManager;
import cn.pelvodex.eiyehd.support.http.HttpRequestManager;
import cn.pelvodex.eiyehd.support.http.ResponseErrorListener;
import cn.pelvodex.eiyehd.support.http.ResponseListener;
import cn.pelvodex.eiyehd.ui.dialog.BaseHintDialog;
import cn.pelvodex.eiyehd.ui.dialog.HelpDialog;
import cn.pelvodex.eiyehd.ui.dialog.LoadingDialog;
import cn.pelvodex.eiyehd.ui.dialog.TipsWithThreeActionsDialog;
import cn.pelvodex.eiyehd.ui.floatView.FlyingBall;
import cn.pelvodex.eiyehd.util.EncoderUtil;
import cn.pelvodex.eiyehd.util.Encryption;
import cn.pelvodex.eiyehd.util.Logger;
import cn.pelvodex.eiyehd.util.StrUtil;

import com.pelvodex.kvyebc.primary.PolymerParams;
import com.pelvodex.kvyebc.utils.ResUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * API implements core
 */
class SdkApiImpl implements SdkApi {
    /**
     * Activity saved by init and reused by every later doInit call, the retry handler and
     * checkRealNameInfo; it stays null until init has run.
     */
    private Activity mContext;
    /**
     * Set true only when an init response parses with code 0, and false on a non-zero result;
     * showloginView reads it to decide whether init must run again first.
     */
    public boolean isInit = false;
    /**
     * Shared by all charge-check dialogs; click listeners read this field when clicked, so they
     * dismiss whichever dialog is stored at that moment.
     */
    BaseHintDialog baseHintDialog = null;
    private InitCallback initCallBack;
    /**
     * Identifiers copied from InitInfo by init and resent on every later doInit call, including
     * those from showloginView and the retry handler.
     */
    private String appId;
    private String fromId;
    private String planId;
    private String gameName;
    private String pfGameId;

    SdkApiImpl() {
    }

    @Override
    public void init(Activity activity, InitInfo info, InitCallback initCallBack) {
        // Stored before doInit because doInit's response handler and the retry handler read
        // mContext rather than a parameter.
        this.mContext = activity;
        fromId = info.getFromId();
        appId = info.getAppid();
        pfGameId = info.getGameId();
        gameName = info.getGameName();
        planId = info.getPlanId();
        ApiClient.getInstance(activity);
        /* Start Service */
        Intent intent = new Intent(mContext, CbnewstarService.class);
        // The service is started only while the activity is not finishing; any exception from
        // startService is printed and init continues.
        try {
            if (!mContext.isFinishing()) {
                mContext.startService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.initCallBack = initCallBack;
        // Passing true means a successful init also sets up billing and reports code 0 to the
        // game's callback.
        doInit(true, mContext, appId, fromId, pfGameId, initCallBack);
    }

    /**
     * Looks up the resource id for a string name through ResUtils, so keys such as
     * "pb_string_loading" resolve to the app's resources at runtime.
     */
    String getString(Context context, String key) {
        return context.getString(ResUtils.getInstance().getStringId(key));
    }


    @Override
    public void showloginView(final Activity activity, final LoginCallback loginCallBack) {
        // Without a successful init, a loading dialog is shown while init runs again; login starts
        // only on code 0, otherwise the login callback gets code 1 with an init-failure message.
        if (!isInit) {
            final Dialog progressDialog = LoadingDialog.show(activity, getString(activity, "pb_string_loading"), false);
            // Uses the activity and identifiers saved by init, not the activity passed here, so
            // init must have been called before this point.
            doInit(true, mContext, appId, fromId, pfGameId, new InitCallback() {
                @Override
                public void callback(int code, String msg) {
                    progressDialog.dismiss();
                    if (code == 0) {
                        loginRequest(activity, loginCallBack);
                    } else {
                        loginCallBack.callback(1, null, null, null, getString(activity, "pb_string_initfail_and_cant_login"), 0, 0, 1);
                    }
                }
            });
        } else {
            loginRequest(activity, loginCallBack);
        }
    }

    /**
     * Clears the login flag and parks the callback on the service before opening the login
     * activity; the login result comes back through CbnewstarService.loginCallBack, not through a
     * return value.
     */
    private void loginRequest(Activity activity, LoginCallback loginCallBack) {
        FlyingBall.getInstance().init(activity);
        CbnewstarService.isLogin = false;
        CbnewstarService.loginCallBack = loginCallBack;
        activity.startActivity(new Intent(activity, LgnewstarActivity.class));
    }

    /**
     * Hides the float ball, clears the login flag and session, then stops the service; any
     * exception is printed, so this call never throws to the game.
     */
    @Override
    public void DoRelease(Context context) {
        try {
            FlyingBall.getInstance().destroy();
            CbnewstarService.isLogin = false;
            CbnewstarService.mSession = null;
            Intent intent = new Intent(context, CbnewstarService.class);
            context.stopService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts a charge check with the amount and uid; any successful response starts billing, and a
     * network error gives the callback code 1 with the error message appended.
     */
    @Override
    public void showChargeView(final Activity activity, final PayInfo info, final ChargeCallback chargeCallBack) {
        // The callback is also parked on the service, where other components can report the charge
        // result.
        CbnewstarService.chargeCallBack = chargeCallBack;
        HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.METHOD.POST, ApiClient.getInstance(activity).chargeCheck(info.getAmount(), info.getUid()),
                new ResponseListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The response text is passed along, but doPayByGoogle hands only the
                        // activity, pay info and callback to the billing manager.
                        doPayByGoogle(activity, info, response, chargeCallBack);
                    }
                },
                new ResponseErrorListener() {
                    @Override
                    public void onErrorResponse(Exception error) {
                        Logger.d("showChargeView error:" + error.getMessage());
                        if (chargeCallBack != null) {
                            chargeCallBack.callback(1, getString(activity, "pb_string_pay_fail") + error.getMessage());
                        }
                    }
                });
    }


    /**
     * Message id used for the delayed init retries posted to mHandler.
     */
    private final int ACTION_INIT = 1001;
    /**
     * Counts consecutive retries while the base URL is unusable; it is reset to 0 once a URL is
     * found or the retries give up.
     */
    private int tryInitTimes = 0;
    /**
     * Runs on the main looper, so retried doInit calls and the callbacks they fire happen on the
     * UI thread; msg.obj carries the original InitCallback, so a retry reports to the same caller.
     */
    Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == ACTION_INIT) {
                doInit(true, mContext, appId, fromId, pfGameId, (InitCallback) msg.obj);
            }
            return false;
        }
    });

    /**
     * Checks the base URL before any request: if it is empty or not http, another try is scheduled
     * one second later. Trace: calls with counts 0, 1, 2 and 3 each increment and reschedule; the
     * fifth call sees 4 > 3, reports code 1 and resets the count. That gives four delayed retries,
     * about four seconds, before failing.
     */
    protected void doInit(final boolean doInitCallBack, final Activity context, String appId, String fromId, String gameId, final InitCallback initCallBack) {
        String url = UrlBuilder.getInstance().getUrl(UrlBuilder.TYPE_PFA, "");
        // The retry limit is checked before the URL, so the failure is reported even if the URL
        // has become valid by the fifth call.
        if (tryInitTimes > 3) {
            initCallBack.callback(1, getString(context, "pb_string_init_fail"));
            tryInitTimes = 0;
            return;
        }
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            tryInitTimes++;
            mHandler.sendMessageDelayed(mHandler.obtainMessage(ACTION_INIT, initCallBack), 1000);
            return;
        }
        // A usable URL resets the count, so a later init gets the full set of retries again.
        tryInitTimes = 0;
        HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.METHOD.POST, ApiClient.getInstance(context).init(appId, fromId, gameId), null,
                new ResponseListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        InitResult result = InitResult.parseJson(response);
                        // Stored on the service even when null or failed, so other components
                        // always see the latest init result.
                        CbnewstarService.initResult = result;
                        if (result != null && result.getCode() == 0) {
                            isInit = true;
                            // Billing setup and the success callback happen only when
                            // doInitCallBack is true; every call shown here passes true.
                            if (doInitCallBack) {
                                BillingClientManager.getInstance()
                                        .onCreate(mContext.getApplication());
                                initCallBack.callback(0, getString(context, "pb_string_init_success"));
                            }
                            // The float ball is loaded with the init result on every successful
                            // init.
                            FlyingBall.getInstance().load(context, result);
                        } else {
                            isInit = false;
                            // The failure callback runs whatever doInitCallBack is.
                            initCallBack.callback(1, getString(context, "pb_string_init_fail"));
                        }
                    }
                },
                new ResponseErrorListener() {
                    @Override
                    public void onErrorResponse(Exception error) {
                        // Network errors are reported only when doInitCallBack is true and a
                        // callback exists; isInit is left as it was.
                        if (initCallBack != null && doInitCallBack) {
                            initCallBack.callback(1, getString(context, "pb_string_init_fail") + error.getMessage());
                        }
                    }
                });
    }

    /**
     * Starts the billing purchase for this pay info; the billing manager reports the result to
     * chargeCallBack.
     */
    void doPayByGoogle(Activity activity, PayInfo pay, String response, ChargeCallback chargeCallBack) {
        BillingClientManager.getInstance().doPay(activity, pay, chargeCallBack);
    }

    /**
     * On code 0, decrypts the payload and branches on charge_real_name_cfg: 1 shows a blocking
     * real-name hint, 2 offers to continue or enter details, any other value goes straight to the
     * charge-limit check. A non-zero code reports the server msg with code 1. JSON errors are only
     * printed, so no callback fires.
     */
    private void doPay(final Activity activity, final PayInfo info, String response, final ChargeCallback chargeCallBack) {
        try {
            final JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getInt("code") == 0) {
                final String decryptResult = ApiClient.getInstance(activity).decryptResponseResult(response);
                Logger.d("decryptResult:" + decryptResult);
                final JSONObject checkResult = new JSONObject(decryptResult);
                int chargeRealNameCfg = checkResult.getInt("charge_real_name_cfg");
                if (chargeRealNameCfg == 1) {
                    // 提示未实名
                    showChargeCheckRealName(activity, 1, null, null);
                } else if (chargeRealNameCfg == 2) {
                    showChargeCheckRealName(activity, 2, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (baseHintDialog != null) {
                                baseHintDialog.dismiss();
                            }
                            // Continuing past the real-name hint goes on to the charge-limit check
                            // with the same decrypted result.
                            chargeLimitCfg(activity, checkResult, info, chargeCallBack);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (baseHintDialog != null) {
                                baseHintDialog.dismiss();
                            }
                            // Opens the login activity on its info page, with the same FROM_PAGE
                            // "charage" and type 2 extras as the single-button real-name dialog.
                            Intent recharge = new Intent(activity, LgnewstarActivity.class);
                            recharge.putExtra(Constants.FROM_PAGE, "charage");
                            recharge.putExtra("type", 2);
                            activity.startActivity(recharge);
                        }
                    });
                } else {
                    chargeLimitCfg(activity, checkResult, info, chargeCallBack);
                }
            } else {
                chargeCallBack.callback(1, jsonObject.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Mode 1 blocks with a contact-support dialog; mode 2 lets the user continue to the minor
     * check or open help; any other mode goes to the minor check. A missing charge_limit_cfg
     * throws JSONException, which is only printed, so the flow ends without a callback.
     */
    private void chargeLimitCfg(final Activity activity, final JSONObject checkResult, final PayInfo info, final ChargeCallback chargeCallBack) {
        try {
            JSONObject chargeLimitCfg = checkResult.getJSONObject("charge_limit_cfg");
            int limit_cfg_mode = chargeLimitCfg.getInt("mode");
            if (limit_cfg_mode == 1) {
                showChargeCheck(activity, 1, null, null);
            } else if (limit_cfg_mode == 2) {
                Logger.d("limit_cfg_mode:" + limit_cfg_mode);
                showChargeCheck(activity, 2, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (baseHintDialog != null) {
                            baseHintDialog.dismiss();
                        }
                        // 不符合限制 走未成年人流程
                        dealNonAgeLimit(activity, checkResult, info, chargeCallBack);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (baseHintDialog != null) {
                            baseHintDialog.dismiss();
                        }
                        HelpDialog.buildAndShow(activity);
                    }
                });
            } else {
                // 不符合限制 走未成年人流程
                dealNonAgeLimit(activity, checkResult, info, chargeCallBack);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 1 shows the minor-quota dialog and stops; any other type opens the charge activity with
     * the pay info. Failures at either level are printed and swallowed without calling
     * chargeCallBack.
     */
    public void dealNonAgeLimit(Activity activity, JSONObject checkResult, PayInfo info, ChargeCallback chargeCallBack) {
        try {
            JSONObject charge_nonage_cfg = checkResult.getJSONObject("charge_nonage_cfg");
            int type = charge_nonage_cfg.getInt("type");
            if (type == 1) {
                showChargeNoAgeCheck(activity);
            } else {
                try {
                    PmnewstarActivity.startChargeActivity(activity, info);
                } catch (Exception exception) {
                    Logger.e("fusion_sdk", "" + exception);
                    exception.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Dismisses and clears any stored hint dialog before creating a new one; its single OK button
     * only closes it.
     */
    public void showChargeNoAgeCheck(final Activity activity) {
        if (baseHintDialog != null) {
            baseHintDialog.dismiss();
            baseHintDialog = null;
        }
        baseHintDialog = new BaseHintDialog(activity);
        baseHintDialog.setTitle(getString(activity, "pb_string_minor_quota"));
        baseHintDialog.setContent(getString(activity, "pb_string_you_have_been_limited"));
        baseHintDialog.setAction(getString(activity, "pb_string_ok"));
        baseHintDialog.setActionClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (baseHintDialog != null) {
                    baseHintDialog.dismiss();
                }
            }
        });
        baseHintDialog.show();
    }

    /**
     * Type 1 shows one button that opens the info page and ignores both listeners; type 2 shows
     * two bottom buttons wired to listener1 (keep recharging) and listener2 (enter info); any
     * other type shows nothing.
     */
    public void showChargeCheckRealName(final Activity context, int type, View.OnClickListener listener1, View.OnClickListener listener2) {
        if (type == 1) {
            baseHintDialog = new BaseHintDialog(context);
            baseHintDialog.setTitle(getString(context, "pb_string_complete_personal_info"));
            baseHintDialog.setContent(getString(context, "pb_string_info_content"));
            baseHintDialog.setAction(getString(context, "pb_string_my_realname"));
            baseHintDialog.setActionClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (baseHintDialog != null) {
                        baseHintDialog.dismiss();
                    }

                    Intent recharge = new Intent(context, LgnewstarActivity.class);
                    recharge.putExtra(Constants.FROM_PAGE, "charage");
                    recharge.putExtra("type", 2);
                    context.startActivity(recharge);
                }
            });
            baseHintDialog.show();
        } else if (type == 2) {
            baseHintDialog = new BaseHintDialog(context);
            baseHintDialog.setTitle(getString(context, "pb_string_complete_personal_info"));
            baseHintDialog.setContent(getString(context, "pb_string_info_content"));
            baseHintDialog.showBottomAction();
            baseHintDialog.setAction(getString(context, "pb_string_keep_recharge"), getString(context, "pb_string_enter_info"));
            baseHintDialog.setBottomActionClick(listener1, listener2);
            baseHintDialog.show();
        }
    }

    /**
     * Type 1 shows one contact-support button that opens HelpDialog; type 2 shows keep-recharging
     * and contact-support buttons wired to listener1 and listener2; any other type shows nothing.
     */
    public void showChargeCheck(final Activity context, int type, View.OnClickListener listener1, View.OnClickListener listener2) {
        if (type == 1) {
            // 直接客服
            baseHintDialog = new BaseHintDialog(context);
            baseHintDialog.setTitle(getString(context, "pb_string_charge_limit"));
            baseHintDialog.setContent(getString(context, "pb_string_charge_limit_content"));
            baseHintDialog.setAction(getString(context, "pb_string_contect_kefu"));
            baseHintDialog.setActionClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (baseHintDialog != null) {
                        baseHintDialog.dismiss();
                    }
                    HelpDialog.buildAndShow(context);
                }
            });
            baseHintDialog.show();
        } else if (type == 2) {
            baseHintDialog = new BaseHintDialog(context);
            baseHintDialog.setTitle(getString(context, "pb_string_charge_limit"));
            baseHintDialog.setContent(getString(context, "pb_string_charge_limit_content"));
            baseHintDialog.showBottomAction();
            baseHintDialog.setAction(getString(context, "pb_string_keep_recharge"), getString(context, "pb_string_contect_kefu"));
            baseHintDialog.setBottomActionClick(listener1, listener2);
            baseHintDialog.show();
        }
    }

    @Override
    public void onApplicationCreate(Application application) {
    }

    @Override
    public void setDebuggable(boolean debuggable) {
        // The flag goes straight to Logger.init, which turns debug logging on or off.
        if (debuggable) {
            Logger.init(true);
        } else {
            Logger.init(false);
        }
    }

    /**
     * Saves the float preference on the service, then shows the ball only when floating is
     * requested, the user counts as logged in (flag set or session present) and the game state is
     * not "3"; otherwise it hides the ball.
     */
    @Override
    public void controlFlowView(Activity activity, boolean isFloat) {
        CbnewstarService.isFolat = isFloat;
        boolean isGameStop = "3".equals(PolymerParams.getInstance().getNaf_game_state());
        boolean isLogined = CbnewstarService.isLogin || CbnewstarService.mSession != null;
        if (isFloat && isLogined && !isGameStop) {
            FlyingBall.getInstance().displayFull(activity);
        } else {
            FlyingBall.getInstance().disappear();
        }
    }

    @Override
    public void createFloatView(int[] arr) {
    }

    @Override
    public void showReLoginView(Activity activity, LoginCallback loginCallBack) {
        // Hides the ball and clears the login flag and session before opening login with type 1,
        // so nothing treats the old session as active while the new login runs.
        controlFlowView(activity, false);
        CbnewstarService.isLogin = false;
        CbnewstarService.mSession = null;
        CbnewstarService.loginCallBack = loginCallBack;
        Intent loginIntent = new Intent(activity, LgnewstarActivity.class);
        loginIntent.putExtra("type", 1);
        activity.startActivity(loginIntent);
    }

    /**
     * Confirming releases the SDK first and then reports code 0; cancelling reports code 2 and
     * releases nothing.
     */
    @Override
    public void showExit(final Activity context, final ExitCallback back) {
        new TipsWithThreeActionsDialog.Builder(context)
                .setTitle(ResUtils.getInstance().getString("pb_string_exit_game"))
                .setContent(ResUtils.getInstance().getString("pb_string_exit_game_tips"))
                .setActionListener(ResUtils.getInstance().getString("pb_string_exit_now"),
                        new TipsWithThreeActionsDialog.TipsActionListener() {
                            @Override
                            public void onConfirm() {
                                DoRelease(context);
                                back.onFinish(getString(context, "pb_string_exit_game"), 0);
                            }
                        })
                .setCancelListener(ResUtils.getInstance().getString("pb_string_not_now"),
                        new TipsWithThreeActionsDialog.TipsCancelListener() {
                            @Override
                            public void onCancel() {
                                back.onFinish(getString(context, "pb_string_keep_gaming"), 2);
                            }
                        })
                .show();
    }

    public void submitExtendDataRoleLogin(Activity activity, RoleData roleData) {
        // Logged before the null check, so a null role still produces a log line.
        Logger.d(String.valueOf(roleData));
        // Only non-null role data replaces the role held by the service; a null call keeps the
        // previous role.
        if (roleData != null) {
            CbnewstarService.roleData = roleData;
        }
    }

    public void sendExtendDataRoleCreate(Activity activity, RoleData roleData) {
        Logger.d(String.valueOf(roleData));
        // The same rule as role login: a null role leaves the stored role unchanged.
        if (roleData != null) {
            CbnewstarService.roleData = roleData;
        }
    }

    @Override
    public void setCommonQxSdkCallBack(CommonQxCallBack commonCallBack) {
        // A null callback is ignored, so the previously registered one stays in place.
        if (commonCallBack != null) {
            CbnewstarService.commonCallBack = commonCallBack;
        }
    }

    @Override
    public void checkRealNameInfo(final Activity activity, String userUid, String realName, String idcard, final SdkCallBack callBack) {
        // The request uses the session id and the activity saved by init; userUid and the passed
        // activity are not part of it, so a session must exist before this call.
        HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.METHOD.POST, ApiClient.getInstance(mContext).addRealName(1, CbnewstarService.mSession.sessionId, realName, idcard, "1"),
                null,
                new ResponseListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String message = "";
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.has("data")) {
                                JSONObject dataObject = jsonObject.getJSONObject("data");
                                String data = dataObject.getString("d");
                                // The decryption key is the MD5 of the response's ts value joined
                                // to itself and passed through StrUtil.getEvenStr.
                                String md5 = EncoderUtil.encodeByMD5(dataObject.getString("ts"));
                                String key = StrUtil.getEvenStr(md5 + md5);
                                String decrypt = Encryption.decrypt(data, key);
                                Logger.d("decrypt result: " + decrypt);
                                JSONObject realNameResult = new JSONObject(decrypt);
                                String status = realNameResult.getString("real_name_status");
                                if (callBack != null) {
                                    // Code 5 with the decrypted JSON is sent for every decrypted
                                    // result, whatever its status.
                                    callBack.callback(5, decrypt);
                                }
                                // Status "1" updates the shared session's real-name status and, if
                                // present, its age, then returns. Any other status falls through,
                                // so the caller also gets code 105 with the server msg.
                                if ("1".equals(status)) {
                                    CbnewstarService.mSession.realNameStatus = 1;
                                    if (realNameResult.has("age")) {
                                        CbnewstarService.mSession.age = realNameResult.getInt("age");
                                    }
                                    return;
                                }
                            }
                        } catch (JSONException e) {
                            // Parse failures report code 105 with the generic
                            // authentication-failed text and skip the msg lookup.
                            e.printStackTrace();
                            if (callBack != null) {
                                callBack.callback(105, ResUtils.getInstance().getString("pb_string_authentication_failed"));
                            }
                            return;
                        }
                        // Runs when there is no data object or the status is not "1"; if msg is
                        // missing, the message stays empty.
                        try {
                            message = new JSONObject(response).getString("msg");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (callBack != null) {
                            callBack.callback(105, message);
                        }
                    }
                },
                new ResponseErrorListener() {
                    @Override
                    public void onErrorResponse(Exception error) {
                        if (callBack != null) {
                            callBack.callback(105, ResUtils.getInstance().getString("pb_string_authentication_failed"));
                        }
                    }
                });
    }

    @Override
    public void uploadAccountTimes(Activity activity, String userId, String gameId, long onlineTime, final SdkCallBack callBack) {
        // Posts the user, game and online time; the result is reported as code 6 with the server
        // msg, or code 106 with empty text.
        HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.METHOD.POST, ApiClient.getInstance(activity).uploadAccountTimes(userId, gameId, onlineTime),
                new ResponseListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // An empty response returns silently and fires no callback.
                        if (TextUtils.isEmpty(response)) return;
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String msg = jsonObject.getString("msg");
                            if (callBack != null) {
                                callBack.callback(6, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (callBack != null) {
                                callBack.callback(106, "");
                            }
                        }
                    }
                },
                new ResponseErrorListener() {
                    @Override
                    public void onErrorResponse(Exception error) {
                        if (callBack != null) {
                            callBack.callback(106, "");
                        }
                    }
                });
    }

    @Override
    public void startLoadVip(Map<String, String> extras) {
        // The extras map goes unchanged to the float ball, which loads the VIP content itself.
        FlyingBall.getInstance().startLoadVip(extras);
    }
}
