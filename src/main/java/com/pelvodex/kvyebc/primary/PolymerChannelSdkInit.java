/*
 * Drives SDK start-up in two stages: a settings request, submitted to the network executor when
 * the object is built, supplies the server URLs, and then the channel SDK is initialised. The
 * channel's success callback starts a platform init request whose response fills PolymerParams and
 * the protocol URL. initModule is the entry point. goChannelInit either calls initChannel at once
 * or waits on the settings future in a worker thread and then moves to the UI thread.
 * connectInitServer tries the init post up to three times, then reports success through
 * mPolymerChannelSdkHandler, possibly after an announcement page closes, while the failure paths
 * shown go through channelInitFail or the listener to ListenerManager.INST.initFailed.
 */
package com.pelvodex.kvyebc.primary;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;

import cn.pelvodex.eiyehd.platform.module.ad.GoogleAd;

import com.pelvodex.aswxyy.callback.SdknewstarInterface;
import com.pelvodex.aswxyy.gfpgxs.SdknewstarGameSdk;
import com.pelvodex.aswxyy.gfpgxs.SdknewstarReport;
import com.pelvodex.aswxyy.module.CommonInterface;
import com.pelvodex.kvyebc.ThreadManager;
import com.pelvodex.kvyebc.bean.InitResult;
import com.pelvodex.kvyebc.bean.UrlResult;
import com.pelvodex.kvyebc.business.ListenerManager;
import com.pelvodex.kvyebc.obbecz.NtnewstarActivity;
import com.pelvodex.kvyebc.primary.listenercallbacks.PageFinishListener;
import com.pelvodex.kvyebc.primary.listenercallbacks.initListener;
import com.pelvodex.kvyebc.urlRequest.ApiModel;
import com.pelvodex.kvyebc.urlRequest.PolymerUrls;
import com.pelvodex.kvyebc.utils.CrashHandler;
import com.pelvodex.kvyebc.utils.FLogger;
import com.pelvodex.kvyebc.utils.NetWorkUtils;
import com.pelvodex.kvyebc.utils.ResUtils;
import com.pelvodex.kvyebc.utils.UIUtil;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

public class PolymerChannelSdkInit {

    /**
     * Base64 text that getUrlFuture decodes into the base address it passes to PolymerUrls.getUrl
     * for the settings request.
     */
    public static final char[] urlChar = new char[]{'a', 'H', 'R', '0', 'c', 'H', 'M', '6','L', 'y', '9', 'y', 'a', 'C', '1', 'h', 'c', 'G', 'k', 'u', 'a', 'H', 'l', '3', 'b', 'm', 'd', 'z', 'c', 'y',  '5','j', 'b', '2', '0', '='};

    protected static String TAG = "fusion_sdk";

    /**
     * Filled from "xieyi_url" in the init response; it stays empty until connectInitServer parses
     * a response, and becomes "" when the key is absent because optString is given that default.
     */
    public String mProtocolUrl = "";




    /**
     * Channel implementation that supplies the name, id, version and init parameters, and receives
     * the settings JSON through onSetUrl.
     */
    private PolymerChannelSdk polymerChannelSdk;

    /**
     * The settings request starts here, so it runs in the background before initModule is called;
     * getUrlFuture reads polymerChannelSdk, which is why that field is assigned first.
     */
    public PolymerChannelSdkInit(Activity activity, CommonInterface commonInterface, PolymerChannelSdk polymerChannelSdk) {
        this.activity = activity;
        this.commonInterface = commonInterface;
        this.polymerChannelSdk = polymerChannelSdk;
        this.urlFuture = getUrlFuture();
    }

    /**
     * Registers the caller's listener before anything can fail, so channelInitFail has someone to
     * notify, then replaces the stored activity with the one passed in and starts the channel
     * stage. Exceptions thrown synchronously become an init failure that carries the exception
     * message.
     */
    public void initModule(Activity context, SdknewstarInterface sdkListener){

        SdknewstarReport.getInstance().init(context);
        try {

            ListenerManager.INST.setListener(sdkListener);
            activity = context;

            CrashHandler.getInstance().tryReportLog(polymerChannelSdk.getChannelName(), polymerChannelSdk.getChannelVersion());

            goChannelInit();
        } catch (Exception e) {
            e.printStackTrace();
            channelInitFail(e.getMessage());
        }
    }

    /**
     * Callback handed to the channel SDK: success moves on to the platform init request, and
     * failure is forwarded to the registered SDK listener with a prefix.
     */
    public final initListener listener = new initListener() {
        @Override
        public void initSuc(Map<String, String> ext) {
            FLogger.i(TAG, "channel sdk init success :" + (ext != null ? ext.toString() : "null"));

            connectInitServer();
        }

        @Override
        public void initFailed(String errorMsg) {
            FLogger.i(TAG, "callback CP channel SDK initialization failed:" + errorMsg);
            ListenerManager.INST.initFailed("channel initialization failed:" + errorMsg);
        }
    };

    public GoogleAd mGoogleAd;

    /**
     * The pending or finished settings request; it is set to null once a successful result has
     * been used.
     */
    public Future<UrlResult> urlFuture;

    /**
     * Set once a settings result with SUCCESS_CODE has been seen, so later goChannelInit calls
     * skip the wait.
     */
    boolean getUrlSuccess = false;


    /**
     * While settings are unknown, a worker thread blocks on the future. A future that is already
     * done, such as one from an earlier failed attempt, is not reused; a new request is submitted
     * so a retry really goes to the network. On a success code the channel init is posted to the
     * UI thread, and any other outcome, including a null result or an ExecutionException from the
     * callable, reports the config-read failure.
     */
    public void goChannelInit() {
        if (getUrlSuccess) {
            //read successfully, call initialization directly
            polymerChannelSdk.initChannel(activity, listener);
        } else {
            //If the read is unsuccessful, the initialization will be called to read again after the read is successful.
            ThreadManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // Stays false unless a success code was read, and that is what triggers the
                    // failure report below.
                    boolean readUrlFinished = false;

                    try {
                        Future<UrlResult> future;
                        if (urlFuture.isDone())
                            future = getUrlFuture();
                        else
                            future = urlFuture;

                        UrlResult urlResult = future.get();
                        if (null != urlResult && urlResult.getCode() == ApiModel.SUCCESS_CODE) {
                            urlFuture = null;
                            getUrlSuccess = true;
                            // initChannel is posted to the UI thread because this code runs on a
                            // ThreadManager worker.
                            UIUtil.runUI(activity, new Runnable() {
                                @Override
                                public void run() {
                                    polymerChannelSdk.initChannel(activity, listener);
                                }
                            });

                            readUrlFinished = true;
                        }
                    } catch (ExecutionException | InterruptedException e) {
                        e.printStackTrace();
                    }

                    if (!readUrlFinished) {
                        getUrlSuccess = false;
                        // The message says that reading the configuration failed.
                        channelInitFail("读取配置失败");
                    }
                }

            });

        }
    }

    public Activity activity;
    private CommonInterface commonInterface;
    /**
     * Set only after the platform init request returns a success code.
     */
    public boolean hasInit;

    /**
     * Runs on a worker thread. Each pass builds the init URL and posts the channel's special
     * parameters. A null result, null data or null "d" field stops at once with a failure, so only
     * a non-success code leads to another pass. Each parsed "d" overwrites PolymerParams fields
     * and the pay URL, even on a pass that fails. Example: codes fail, fail, succeed give two
     * error logs ("The 1…" and "The 2…") and then success; three failures give a toast and the
     * pb_string_init_fail message.
     */
    public void connectInitServer() {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                if (!NetWorkUtils.isNetworkAvailable(activity)) {
                    UIUtil.toastShortOnMain(activity, "no network detected...");
                    channelInitFail("no network");
                    return;
                }

                InitResult initResult = null;
                for (int i = 0; i < 3; ++i) {
                    String url = PolymerUrls.getInstance().getUrl(PolymerUrls.TYPE_RHA, "init", "");
                    initResult = ApiModel.post(commonInterface, url, polymerChannelSdk.getChannelInitSpecialParam(), InitResult.class);


                    if (null == initResult) {
                        channelInitFail("the server returned an exception");

                        return;
                    }

                    if (null == initResult.getData()) {
                        channelInitFail("parsing data exception");
                        return;
                    }

                    if (null == initResult.getData().getD()) {
                        channelInitFail("analysis data d exception");
                        return;
                    }

                    try {
                        // Keys missing from "d" leave the existing PolymerParams values as they
                        // are; a JSONException skips the remaining keys, but the code check below
                        // still runs.
                        JSONObject object = new JSONObject(initResult.getData().getD());
                        FLogger.d("链接地址：" + object);
                        mProtocolUrl = object.optString("xieyi_url", "");

                        if (object.has("package_status"))
                            PolymerParams.getInstance().setNaf_game_state(object.getString("package_status"));

                        if (object.has("tf_planid"))
                            PolymerParams.getInstance().setTf_planId(object.getString("tf_planid"));

                        if (object.has("tf_pfname"))
                            PolymerParams.getInstance().setTf_pfname(object.getString("tf_pfname"));

                        if (object.has("package_id"))
                            PolymerParams.getInstance().setNaf_package_id(object.getString("package_id"));

                        if (object.has("pay_url"))
                            PolymerUrls.PARPY_URL = object.getString("pay_url");

                        // channel_expand is itself a JSON string inside d, hence the second parse;
                        // the ad ids are stored before GoogleAd is constructed with the activity.
                        if (object.has("channel_expand")) {
                            JSONObject channelExpand = new JSONObject(object.getString("channel_expand"));
                            FLogger.d("广告json：：" + channelExpand);
                            if (channelExpand.has("reward_id"))
                                PolymerParams.getInstance().setReward_id(channelExpand.getString("reward_id"));
                            if (channelExpand.has("open_id"))
                                PolymerParams.getInstance().setOpen_id(channelExpand.getString("open_id"));
                            if (channelExpand.has("banner_id"))
                                PolymerParams.getInstance().setBanner_id(channelExpand.getString("banner_id"));
                            if (channelExpand.has("insert_id"))
                                PolymerParams.getInstance().setInsert_id(channelExpand.getString("insert_id"));
                            if (channelExpand.has("insert_reward_id"))
                                PolymerParams.getInstance().setInsert_reward_id(channelExpand.getString("insert_reward_id"));
                            if (channelExpand.has("native_id"))
                                PolymerParams.getInstance().setNative_id(channelExpand.getString("native_id"));

                            mGoogleAd = new GoogleAd(activity);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    // After three passes the loop can end with a non-success code, which is
                    // handled next.
                    if (initResult.getCode() == ApiModel.SUCCESS_CODE) {//success
                        break;
                    } else {
                        FLogger.e(TAG, String.format(Locale.getDefault(), "The %d initialization failed", i + 1));
                    }
                }

                if (initResult.getCode() != ApiModel.SUCCESS_CODE) {
                    FLogger.v(TAG, "initResult.getCode() :" + initResult.getCode());
                    UIUtil.toastShortOnMain(activity, "platform initialization failed, please check network restart and try again");

                    channelInitFail(ResUtils.getInstance().getString("pb_string_init_fail"));
                    return;
                }
                FLogger.d(TAG, "initResult:" + initResult);

                hasInit = true;


                // mPolymerChannelSdkHandler must be assigned by this point, because it is used
                // here without a null check.
                mPolymerChannelSdkHandler.isBan = initResult.isBan();

                // With no notice, success is reported at once on this worker. With a notice,
                // success waits until the announcement page reports it has finished, and is then
                // reported from a new worker task.
                if (null == initResult.getInit_notice()) {
                    FLogger.v(TAG, "no announcement configured init_notice == null");
                    mPolymerChannelSdkHandler.notifyInitSuc();
                } else {
                    //启动通告弹窗
                    NtnewstarActivity.startInitAnnouncementActivity(activity, initResult.getInit_notice().getNotice_cfg(), initResult.getInit_notice().getType_id(), new PageFinishListener() {
                        @Override
                        public void pageFinish() {
                            ThreadManager.getInstance().execute(new Runnable() {
                                @Override
                                public void run() {
                                    mPolymerChannelSdkHandler.notifyInitSuc();
                                }
                            });
                        }
                    });
                }

                // Drops the response payload once its fields have been copied out.
                initResult.setData(null);
            }
        });

    }

    /**
     * Central failure reporter; a null or empty message becomes "no message", so listeners never
     * get a blank reason.
     */
    protected final void channelInitFail(String errMsg) {
        if (TextUtils.isEmpty(errMsg))
            errMsg = "no message";

        ListenerManager.INST.initFailed(errMsg);
    }

    public PolymerChannelSdkHandler mPolymerChannelSdkHandler;

    /**
     * Submitted to the network I/O executor. The decoded base plus "api_url" and "get_setting"
     * forms the URL, and the headers come from the game SDK context and the channel's identity.
     * The result's JSON goes first to the channel through onSetUrl and then initialises
     * PolymerUrls, so later getUrl calls depend on this having finished. An exception here
     * surfaces as an ExecutionException from future.get().
     */
    Future<UrlResult> getUrlFuture() {
        return ThreadManager.getInstance().networkIO().submit(new Callable<UrlResult>() {
            @Override
            public UrlResult call() throws Exception {
                String url = new String(Base64.decode(new String(urlChar), Base64.DEFAULT));

                UrlResult urlResult = ApiModel.post(PolymerUrls.getInstance().getUrl(url, "api_url", "get_setting"),
                        ApiModel.getHeadInfoWithoutPermission(SdknewstarGameSdk.getInstance().getContext(), polymerChannelSdk.getChannelName(), String.valueOf(polymerChannelSdk.getChannelId()), polymerChannelSdk.getChannelVersion()),
                        UrlResult.class);

                // urlResult is used without a null check, so a null post result makes the callable
                // throw.
                String configJson = urlResult.buildJson();

                polymerChannelSdk.onSetUrl(configJson);

                PolymerUrls.getInstance().init(configJson);
                return urlResult;
            }
        });
    }
}
