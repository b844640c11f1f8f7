/*
 * Runs the SDK's client-side flow after the channel SDK is ready: an update check on init, the
 * login result handed to the game, timed follow-ups after login, a repeating account-status
 * heartbeat, and pay hand-offs. Work that calls the server runs on ThreadManager threads. Anything
 * touching dialogs or activities is posted as a message to the main-looper handler, keyed by the
 * TYPE_ constants. currentUserId must be set before notifyLoginSuc runs, because both the login
 * map and the after-login request read it. onDestroy cancels the heartbeat and every pending
 * handler message.
 */
package com.pelvodex.kvyebc.primary;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.pelvodex.eiyehd.CbnewstarService;
import cn.pelvodex.eiyehd.SdkCenterManger;
import cn.pelvodex.eiyehd.ui.dialog.LoadingDialog;

import com.pelvodex.aswxyy.gfpgxs.SdknewstarPayBean;
import com.pelvodex.aswxyy.gfpgxs.SdknewstarReport;
import com.pelvodex.aswxyy.module.CommonInterface;
import com.pelvodex.kvyebc.ActivityMgr;
import com.pelvodex.kvyebc.ThreadManager;
import com.pelvodex.kvyebc.bean.InitResult;
import com.pelvodex.kvyebc.bean.ServerLoginResult;
import com.pelvodex.kvyebc.bean.SlideBean;
import com.pelvodex.kvyebc.business.ListenerManager;
import com.pelvodex.kvyebc.obbecz.ChanewstarActivity;
import com.pelvodex.kvyebc.obbecz.NtnewstarActivity;
import com.pelvodex.kvyebc.primary.listenercallbacks.IverifyListener;
import com.pelvodex.kvyebc.primary.listenercallbacks.payListener;
import com.pelvodex.kvyebc.rxykra.DlnewstarService;
import com.pelvodex.kvyebc.ui.NoticeDialog;
import com.pelvodex.kvyebc.ui.UpdateUIDialog;
import com.pelvodex.kvyebc.urlRequest.ApiModel;
import com.pelvodex.kvyebc.urlRequest.PolymerUrls;
import com.pelvodex.kvyebc.utils.Encryption;
import com.pelvodex.kvyebc.utils.FLogger;
import com.pelvodex.kvyebc.utils.GsonUtil;
import com.pelvodex.kvyebc.utils.MD5Provider;
import com.pelvodex.kvyebc.utils.MessageManager;
import com.pelvodex.kvyebc.utils.ResUtils;
import com.pelvodex.kvyebc.utils.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PolymerChannelSdkHandler {
    protected static String TAG = "fusion_sdk";
    public boolean hasLimit = false; //用户是否限制登录
    public boolean isBan = false;
    public boolean hasLogin = false;
    public boolean hasReportLoading = false;
    public boolean hasReportData = false;
    /**
     * Assigned from outside this class; it is read when the login result is built and when the
     * after-login request is sent.
     */
    public String currentUserId;
    /**
     * Login payload from the last notifyLoginSuc call, kept so notifyLoginSucAgain can deliver it
     * again without a new server round trip.
     */
    private String resultJson;

    public PolymerChannelSdk mPolymerChannelSdk;
    private CommonInterface mCommonInterface;
    public UpdateUIDialog updateUIDialog;
    private Dialog progressDialog;
    /**
     * These three fields are filled by updateApkManage. isUpdateApk decides whether notifyInitSuc
     * shows the update dialog or reports init success.
     */
    private boolean isUpdateApk = false;
    private String updateUrlStr = "";
    private String updateType = "";

    /**
     * Message codes for the main-thread handler; each one selects a case in handleMessage.
     */
    public static final int TYPE_SHOW_DOWNTIME_DIALOG = 100;
    public static final int TYPE_SHOW_INIT_DIALOG = 101;
    public static final int TYPE_SHOW_UPDATE_DIALOG = 102;
    public static final int TYPE_CHECK_PACKAGE = 103;
    public static final int TYPE_AFTER_LOGIN = 104;
    public static final int TYPE_ACTIVE_SHOW = 105;
    public static final int TYPE_FLOAT_SHOW = 106;
    public static final int TYPE_PAY_LOADING_SHOW = 107;

    public static final int TYPE_CHA_PAY = 200;
    /**
     * TYPE_CHA_PAY is also the request code passed to startActivityForResult.
     */
    public static final int TYPE_PAY_CHANNEL = 300;

    /**
     * 5 * 60 * 1000 = 300000 ms, so the account status is checked every five minutes.
     */
    private static long HEARTBEATINTERVAL = 5 * 60 * 1000;
    public Activity activity;

    public PolymerChannelSdkHandler(CommonInterface commonInterface, Activity activity, PolymerChannelSdk polymerChannelSdk) {
        this.activity = activity;
        this.mCommonInterface = commonInterface;
        this.mPolymerChannelSdk = polymerChannelSdk;
    }

    /**
     * Removes the heartbeat before posting it again, so repeated logins leave a single pending
     * heartbeat instead of several running in parallel.
     */
    public void reportHeart() {
        if (null != heartRunnable) {
            MessageManager.getInstance().getHandler().removeCallbacks(heartRunnable);
            MessageManager.getInstance().getHandler().postDelayed(heartRunnable, HEARTBEATINTERVAL);
        }
    }

    public void removeHeart() {
        if (null != heartRunnable) {
            MessageManager.getInstance().getHandler().removeCallbacks(heartRunnable);
        }
    }

    /**
     * Runs off the main thread because ApiModel.post blocks. Only the final message reaches the UI
     * thread, through handler.
     */
    private void afterLogin() {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", currentUserId);
                String url = PolymerUrls.getInstance().getUrl(PolymerUrls.TYPE_RHA, "user", "after_login");

                SlideBean slideBean = ApiModel.post(mCommonInterface, url, params, SlideBean.class);
                // A failed call, a non-success code, a missing slideshow or an empty time slice
                // each end the flow quietly, and no announcement is scheduled.
                if (slideBean == null || slideBean.getCode() != ApiModel.SUCCESS_CODE) {
                    return;
                }
                if (slideBean.getSlideshow() == null) {
                    return;
                }
                if (TextUtils.isEmpty(slideBean.getTime_slice())) {
                    return;
                }

                Message message = handler.obtainMessage();
                message.what = TYPE_ACTIVE_SHOW;
                // time_slice is in seconds. "150" gives 150000 ms, which is used both as the full
                // slice and as the remaining wait.
                int millis = Integer.parseInt(slideBean.getTime_slice()) * 1000;
                message.obj = new ActiveAction(slideBean, millis, millis);
                handler.sendMessageDelayed(message, 500);
            }
        });
    }

    /**
     * Waits out the remaining time in steps of at most one minute, then opens the announcement on
     * the most recent activity.
     */
    void activeShow(ActiveAction action) {
        // With no foreground activity the chain stops here and is not rescheduled, so this
        // announcement is dropped.
        if (ActivityMgr.INST.getLastActivity() == null) {
            return;
        }

        // Worked example for 150000 ms. The first step leaves 90000 after a 60 s wait. The second
        // leaves 30000 after another 60 s. The third waits 30 s and sets surplus to 0. The next
        // call then falls through and shows the slide.
        if (action.surplus > 0) {
            Message message = handler.obtainMessage();
            message.what = TYPE_ACTIVE_SHOW;
            if (action.surplus > 60 * 1000) {
                action.surplus = action.surplus - 60 * 1000;
                message.obj = action;
                handler.sendMessageDelayed(message, 60 * 1000);
            } else {
                int dur = action.surplus;
                action.surplus = 0;
                message.obj = action;
                handler.sendMessageDelayed(message, dur);
            }
            return;
        }

        // Reached only once surplus is 0. The single slideshow is wrapped in a one-element list,
        // the form the announcement activity takes.
        SlideBean slideBean = action.slideBean;
        if (slideBean.getSlideshow() != null) {
            ArrayList<SlideBean.Slideshow> aList = new ArrayList(1);
            aList.add(slideBean.getSlideshow());
            NtnewstarActivity.startActiveAnnouncementActivity(ActivityMgr.INST.getLastActivity(), aList);
        }
    }

    private void floatShow(Activity activity) {
        // Shows the float view only when CbnewstarService.isFolat reports it is not already shown
        // and an activity is available.
        if (!CbnewstarService.isFolat && activity != null) {
            FLogger.d("定时器通知显示悬浮窗");
            SdkCenterManger.getInstance().controlFlowView(activity, true);
        }
    }

    public void notifyInitSuc() {
        // Makes a blocking network request on the calling thread before it decides between the
        // update dialog and init success.
        String jsonStr = updateApkManage();
        // isUpdateApk stays true only when the update answer was read in full.
        if (isUpdateApk) {
            FLogger.e(TAG, "update game");
            Message msgUpdate = new Message();
            msgUpdate.what = TYPE_SHOW_UPDATE_DIALOG;
            msgUpdate.obj = jsonStr;
            handler.sendMessage(msgUpdate);
        } else {
            ListenerManager.INST.initSuc("");
        }
    }

    /**
     * 渠道登录成功（服务器验证登录成功）
     */
    public void notifyLoginSuc(ServerLoginResult result, IverifyListener listener) {
        // Builds the string map sent to the game as the login result, then starts the heartbeat
        // and the timed post-login tasks.
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("userId", currentUserId);

        hashMap.put("new_sign", result.getNew_sign());

        hashMap.put("channelId", mPolymerChannelSdk.getChannelId() + "");
        String new_channel = result.getF_channel();
        String fusion_channel = "";
        // The server's f_channel, when present, replaces the SDK's own channel name.
        if (TextUtils.isEmpty(new_channel)) {
            fusion_channel = mPolymerChannelSdk.getChannelName();
        } else {
            fusion_channel = new_channel;
        }
        String new_channelVersion = mPolymerChannelSdk.getChannelVersion();
        // If the name was replaced, the local channel version no longer applies and is reported as
        // "1.0".
        if (!fusion_channel.equals(mPolymerChannelSdk.getChannelName())) {
            new_channelVersion = "1.0";
        }

        hashMap.put("channelId", mPolymerChannelSdk.getChannelId() + "");
        hashMap.put("channelName", fusion_channel);
        hashMap.put("channelVersion", new_channelVersion);

        hashMap.put("packageId", PolymerParams.getInstance().getFusionPackageId());
        hashMap.put("timestamp", result.getTimestamp());
        hashMap.put("guid", result.getGuid());
        hashMap.put("cp_ext", result.getCp_ext());
        hashMap.put("age", result.getAge());
        hashMap.put("realNameStatus", result.getAdultStatus());
        hashMap.put("isVisitors", result.getIsVisitors());
        Map<String, String> maps = null;
        // The listener may add fields. Since putAll runs last, any key it returns overwrites the
        // value built above.
        if (listener != null) {
            maps = listener.onVerifySuccess(result);
        }
        if (listener != null) {
            if (maps != null && !maps.isEmpty()) {
                hashMap.putAll(maps);
            }
        }

        // Serialized once and cached in resultJson, so notifyLoginSucAgain sends exactly the same
        // payload.
        resultJson = GsonUtil.GsonToString(hashMap);
        reportHeart();
        ListenerManager.INST.onLoginSuc(resultJson);
        Map<String, String> map = new HashMap<>();
        map.put("user_id", currentUserId);
        SdknewstarReport.getInstance().report("login", map);
        // Post-login tasks are staggered on the main handler. After-login runs at 1 s, the package
        // check at 2 s, and the float view at 180000 ms, which is three minutes.
        handler.sendEmptyMessageDelayed(TYPE_CHECK_PACKAGE, 2000);
        handler.sendEmptyMessageDelayed(TYPE_AFTER_LOGIN, 1000);
        handler.sendEmptyMessageDelayed(TYPE_FLOAT_SHOW, 3 * 60 * 1000);
    }

    /**
     * Returns false when no login has completed in this instance, so the caller can tell a replay
     * apart from a missing login.
     */
    public boolean notifyLoginSucAgain() {
        if (!TextUtils.isEmpty(resultJson)) {
            ListenerManager.INST.onLoginSuc(resultJson);
            return true;
        }
        return false;
    }

    /**
     * Asks the server for update info and returns the decrypted "spread" object as JSON. The link
     * and type go into fields as it runs.
     */
    private String updateApkManage() {
        String url = "";
        HashMap<String, String> map = new HashMap<String, String>();
        Log.e("naf_sdk", "updateApkManage");
        url = PolymerUrls.getInstance().getUrl(PolymerUrls.TYPE_RHA, "spread", "index");
        // A null or non-JSON response makes the JSONObject constructor throw. The catch below then
        // clears isUpdateApk and "" is returned.
        String response = ApiModel.post(this.mPolymerChannelSdk, url, map);
        try {
            JSONObject object = new JSONObject(response);
            if (object.has("data")) {

                // The flag is set before decryption; a failure afterwards clears it again.
                isUpdateApk = true;

                JSONObject dataObj = object.getJSONObject("data");
                String result = dataObj.getString("d");
                // The key comes from the MD5 of the response's "ts" value, doubled and passed to
                // ApiModel.getEncKey. The last 13 characters are dropped before decrypting "d".
                String ts = MD5Provider.md5string(dataObj.getString("ts"));
                String key = ApiModel.getEncKey(ts + ts, System.currentTimeMillis() + "");
                String decrypted = Encryption.decrypt(result, key.substring(0, key.length() - 13));
                FLogger.e("naf_sdk", decrypted);
                JSONObject jobject = new JSONObject(decrypted);
                JSONObject spread = jobject.getJSONObject("spread");
                updateUrlStr = spread.getString("link");
                updateType = spread.getString("type");

                return spread.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            isUpdateApk = false;
        }
        // Also reached when the response has no "data" key. In that case isUpdateApk keeps its
        // earlier value.
        return "";
    }

    /**
     * Called by the heartbeat. It posts the SDK's user id to the forbids endpoint and decrypts the
     * reply the same way updateApkManage does.
     */
    private void checkAccountStatus() {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() { //检测账号状态
                Map<String, String> params = new HashMap<>();
                // Takes the id from mPolymerChannelSdk.getUser_id(), not from currentUserId.
                params.put("user_id", mPolymerChannelSdk.getUser_id());
                Log.e("naf_sdk", "checkAccountStatus");
                String url = PolymerUrls.getInstance().getUrl(PolymerUrls.TYPE_RHA, "user", "forbids");
                String response = ApiModel.post(mPolymerChannelSdk, url, params);
                // An empty response skips this check. The heartbeat still reschedules itself on
                // its own.
                if (TextUtils.isEmpty(response)) return;
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.has("data")) {
                        JSONObject dataObj = object.getJSONObject("data");

                        String result = dataObj.getString("d");
                        String ts = MD5Provider.md5string(dataObj.getString("ts"));
                        String key = ApiModel.getEncKey(ts + ts, System.currentTimeMillis() + "");
                        String decrypted = Encryption.decrypt(result, key.substring(0, key.length() - 13));
                        Log.e("naf_sdk", decrypted);
                        JSONObject jsonObject = new JSONObject(decrypted);
                        int code = jsonObject.getInt("code");
                        // Only code 1001 triggers a logout. Every other code leaves the session as
                        // it is.
                        if (code == 1001) {
                            mPolymerChannelSdk.logout(activity, false);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Callback for the package check scheduled after login; type values other than 1 and 2 are
     * ignored.
     */
    SubPackageController.Listener subControllerlistener = new SubPackageController.Listener() {
        @Override
        public void onRestrict(int type, String msg) {
            // Marks the user as limited and logged out before telling the game, so later checks of
            // these flags see the limit.
            if (type == 1) { // 限制登录并登出
                if (TextUtils.isEmpty(msg)) {
                    msg = "game error";
                }
                UIUtil.toastShortOnMain(activity, msg);
                hasLimit = true;
                hasLogin = false;
                ListenerManager.INST.onLogout(false);
            } else if (type == 2) { // 结束进程
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }

        }
    };

    /**
     * Bound to the main looper, so the dialogs and activity starts below always run on the UI
     * thread, even when the message came from a worker thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TYPE_SHOW_DOWNTIME_DIALOG:
                    String errorMsg = (String) msg.obj;
                    if (TextUtils.isEmpty(errorMsg)) {
                        // A null or empty message falls back to the built-in server-down string.
                        errorMsg = ResUtils.getInstance().getString("pb_string_server_down");
                    }
                    NoticeDialog downtimeDialog = new NoticeDialog(activity,
                            ResUtils.getInstance().getString("pb_string_notice"), errorMsg, "", null);
                    downtimeDialog.show(1);
                    break;
                case TYPE_SHOW_UPDATE_DIALOG:
                    String updateJson = (String) msg.obj;
                    // updateApkManage returns "" on failure, and then no dialog is shown.
                    if (!TextUtils.isEmpty(updateJson)) {
                        FLogger.e("qx_base_sdk" + updateJson);
                        updateUIDialog = new UpdateUIDialog(activity, updateJson);
                        updateUIDialog.show();
                    }
                    break;
                case TYPE_SHOW_INIT_DIALOG:
                    InitResult.InitNotice notice = (InitResult.InitNotice) msg.obj;
                    String title = notice.getTitle();
                    String content = notice.getContent();
                    // The notice appears only when both title and content are non-empty. isBan
                    // chooses the value passed to show.
                    if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {
                        NoticeDialog noticeDialog = new NoticeDialog(activity, title, content, "", null);
                        noticeDialog.show(isBan ? 2 : 1);
                    }
                    break;
                case TYPE_CHECK_PACKAGE:
                    // Channel name, id and version come from mCommonInterface here, not from
                    // mPolymerChannelSdk.
                    new SubPackageController(subControllerlistener).check(activity, mCommonInterface.getChannelName(), mCommonInterface.getChannelId() + "", mCommonInterface.getChannelVersion());
                    break;
                case TYPE_AFTER_LOGIN:
                    afterLogin();
                    break;
                case TYPE_ACTIVE_SHOW:
                    activeShow((ActiveAction) msg.obj);
                    break;
                case TYPE_FLOAT_SHOW:
                    floatShow(activity);
                    break;
                case TYPE_CHA_PAY:
                    // The payload must be a String array of at least three entries: the url, then
                    // the values for "naf_orderId" and "cp_orderId".
                    String[] result = (String[]) msg.obj;
                    ChanewstarActivity.setICommonInterface(mCommonInterface);
                    try {
                        Intent intent = new Intent(activity, ChanewstarActivity.class);
                        intent.putExtra("url", result[0]);
                        intent.putExtra("naf_orderId", result[1]);
                        intent.putExtra("cp_orderId", result[2]);
                        // Failures to start the pay activity are logged and swallowed, and no pay
                        // result is sent back from here.
                        activity.startActivityForResult(intent, TYPE_CHA_PAY);
                    } catch (Exception e) {
                        FLogger.Ex(TAG, e);
                    }
                    break;

                // "1", an empty code, or no existing dialog all show a new loading dialog in place of
                // the current one. Any other code closes the current one and returns without showing.
                case TYPE_PAY_LOADING_SHOW:
                    String code = (String) msg.obj;
                    if (!TextUtils.isEmpty(code)) {
                        if (progressDialog != null) {
                            if (!code.equals("1")) {
                                progressDialog.dismiss();
                                return;
                            }
                        }
                    }
                    // The old dialog is closed before a new one is created, so at most one loading
                    // dialog is referenced at a time.
                    if (progressDialog != null) progressDialog.dismiss();
                    progressDialog = LoadingDialog.show(activity, ResUtils.getInstance().getString("pb_string_pay_loading"), true);
                    break;
                case TYPE_PAY_CHANNEL:
                    // Each order gets its own listener, so every result is reported with the order
                    // id it was started with.
                    SdknewstarPayBean uniPayInfo = (SdknewstarPayBean) msg.obj;
                    mPolymerChannelSdk.payChannel(activity, uniPayInfo, new MyPayListener(uniPayInfo.getOrderId()));
                    break;
            }
        }
    };

    /**
     * Static, so it keeps no reference to the handler or its activity, only the order id.
     */
    private static class MyPayListener implements payListener {

        private String orderId;

        public MyPayListener(String orderId) {
            this.orderId = orderId;
        }

        /**
         * Wraps the channel's ext string with the order id, for example
         * {"orderId":"A1","ext":"x"}. A failed put is logged, and whatever was added so far is
         * returned.
         */
        protected String buildResultJson(String ext) {
            JSONObject jo = new JSONObject();
            try {
                jo.put("orderId", orderId);
                jo.put("ext", ext);
            } catch (Exception e) {
                FLogger.Ex(TAG, e);
            }
            return jo.toString();
        }

        @Override
        public void onPaySuc(String ext) {
            ListenerManager.INST.onPaySuc(buildResultJson(ext));
        }

        @Override
        public void onPayFail(String ext) {
            ListenerManager.INST.onPayFail(buildResultJson(ext));
        }
    }

    /**
     * activity 销毁
     */
    public void onDestroy(Activity activity) {
        // Dismisses and drops the update dialog so it does not outlive its activity.
        if (this.updateUIDialog != null) {
            this.updateUIDialog.dismiss();
            updateUIDialog = null;
        }

        try {
            Intent i = new Intent(activity, DlnewstarService.class);
            activity.stopService(i);
            MessageManager.getInstance().getHandler().removeCallbacks(heartRunnable);
            // Passing null removes every pending message and callback. This cancels any waiting
            // announcement, package check, float view and login follow-up.
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Carries the slide and its countdown between TYPE_ACTIVE_SHOW messages; activeShow lowers
     * surplus on each step.
     */
    static class ActiveAction {
        private SlideBean slideBean;
        private int allSlice;
        /**
         * Milliseconds still to wait; when it is 0, activeShow shows the slide.
         */
        private int surplus;

        public ActiveAction(SlideBean slideBean, int allSlice, int surplus) {
            this.slideBean = slideBean;
            this.allSlice = allSlice;
            this.surplus = surplus;
        }
    }

    /**
     * Reschedules itself after each check, which gives a fixed five-minute period until
     * removeHeart or onDestroy removes it.
     */
    private Runnable heartRunnable = new Runnable() {
        @Override
        public void run() {
            checkAccountStatus();
            // Posted after checkAccountStatus has queued its background task, not after that task
            // ends, so slow requests do not push back the next beat.
            MessageManager.getInstance().getHandler().postDelayed(heartRunnable, HEARTBEATINTERVAL);
        }
    };
}
