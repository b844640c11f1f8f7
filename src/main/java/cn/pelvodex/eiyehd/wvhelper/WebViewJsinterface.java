/*
 * JavaScript bridge for the account web page. Bridge calls arrive on a WebView background thread,
 * so UI actions such as logout, contact, login success and close are posted as `Message` codes to
 * the host's `Handler`, which must handle codes 2 to 5 and read `obj` for the raw string. Other
 * methods read the static `CbnewstarService` session and init result or `SdkCenterManger` role
 * data, or rewrite the stored user on a `ThreadManager` thread.
 */
package cn.pelvodex.eiyehd.wvhelper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import cn.pelvodex.eiyehd.CbnewstarService;
import cn.pelvodex.eiyehd.SdkCenterManger;
import cn.pelvodex.eiyehd.ThreadManager;
import cn.pelvodex.eiyehd.entities.User;
import cn.pelvodex.eiyehd.support.db.DbException;
import cn.pelvodex.eiyehd.support.db.DbHelperImpl;
import cn.pelvodex.eiyehd.ui.dialog.HelpDialog;
import cn.pelvodex.eiyehd.util.Logger;
import cn.pelvodex.eiyehd.util.SpUtils;

import com.pelvodex.kvyebc.ActivityMgr;
import com.pelvodex.kvyebc.utils.ResUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewJsinterface {

    /**
     * Every send checks this for null, so without a handler those calls are dropped silently.
     */
    Handler handler;
    /**
     * Used for toasts, the help dialog and starting activities, and it is not null-checked.
     */
    Activity activity;


    /**
     * 跳转到联系界面
     */
    public static final int HANDLER_GO_CONTACT = 3;
    /**
     * 注销界面
     */
    public static final int HANDLER_GO_LOGOUT = 2;
    /**
     * 登陆成功
     */
    public static final int HANDLER_LOGIN_SUCCESS = 4;

    /**
     * 关闭界面
     */
    public static final int HANDLER_CLOSE = 5;



    public WebViewJsinterface(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    /**
     * 获取用户信息
     */
    @JavascriptInterface
    public String getUserInfo() {
        String userinfo = CbnewstarService.buildUserInfo(activity, false);
        Logger.d("android to js func userInfo ===" + userinfo);

        return userinfo;
    }

    /**
     * 更新用户信息
     */
    @JavascriptInterface
    public void updateMemberInfo(final String userinfo) {
        // Database and JSON work runs on the `ThreadManager` pool rather than the bridge thread.
        // The page must send `account`, `password` and `userId`. A missing key throws, which is
        // caught and ends the loop. If `userId` is missing, the session's name and password are
        // already changed at 347-348 but the stored row is not.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    Activity lastActivity = ActivityMgr.INST.getLastActivity();
                    if (lastActivity != null) {
                        List<User> userList = DbHelperImpl.getInstance(lastActivity, null).findAll(User.class);
                        if (userList != null) {
                            // `uid` is captured before the loop, so replacing `sessionId` below
                            // does not change which rows later iterations match.
                            String uid = CbnewstarService.mSession.sessionId;
                            for (int i = 0; i < userList.size(); i++) {
                                User user = userList.get(i);
                                if (user.getUid().equals(uid)) {
                                    JSONObject jsonObject = new JSONObject(userinfo);
                                    if (CbnewstarService.mSession.user_type == User.TYPE_GUEST) {
                                        Log.e("TAG", "run: " + user.getName());
                                        // The guest's new password is saved under the old user
                                        // name, which is read here before `setName` renames the
                                        // row.
                                        SpUtils.setStringValue(activity, user.getName(), jsonObject.getString("password"));
                                    }
                                    CbnewstarService.mSession.userName = jsonObject.getString("account");
                                    CbnewstarService.mSession.password = jsonObject.getString("password");
                                    CbnewstarService.mSession.sessionId = jsonObject.getString("userId");
                                    // The old row is deleted before its fields change, and the
                                    // edited object is then saved, so the stored record ends up
                                    // carrying the new account, password and userId.
                                    DbHelperImpl.getInstance(lastActivity,null).delete(user);
                                    user.setName(jsonObject.getString("account"));
                                    user.setPassword(jsonObject.getString("password"));
                                    user.setUid(jsonObject.getString("userId"));
                                    DbHelperImpl.getInstance(lastActivity, null).saveOrUpdate(user);
                                }
                            }
                        } else {
                            Logger.d("修改用户信息失败，userList == null");
                        }
                    } else {
                        Logger.d("lastActivity == null");
                    }
                } catch (DbException | JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        ThreadManager.getInstance().execute(runnable);
    }


    @JavascriptInterface
    public void UpdateMobile(String info){
    }

    @JavascriptInterface
    public void updateNotice(boolean status) {
    }

    @JavascriptInterface
    public void updaterealNameStatus(int realNameStatus){
        Logger.d("updaterealNameStatus:===================realNameStatus==" + realNameStatus);
        // Without a session the status is only logged.
        if(CbnewstarService.mSession != null){
            CbnewstarService.mSession.realNameStatus = realNameStatus;
        }
    }

    @JavascriptInterface
    public void UpdatePassword(String password){
    }

    @JavascriptInterface
    public void updaterealName(String realName){

    }

    /**
     * 获取角色信息
     */
    @JavascriptInterface
    public String getRoleInfo() {
        try {
            // A `JSONException` while building returns `"{}"`, so the page always receives a JSON
            // object.
            String roleinfo = SdkCenterManger.getInstance().roleData.buildJsonStr();
            Logger.d("android to js func role ===" + roleinfo);
            return roleinfo;
        } catch (JSONException e) {
            e.printStackTrace();
            return "{}";
        }
    }

    /**
     * 显示登录界面
     */
    @JavascriptInterface
    public void showloginView() {
        if (handler != null) {
            // Only posts code 2; the host handler decides what logging out shows.
            handler.sendEmptyMessage(HANDLER_GO_LOGOUT);
        }

    }

    /**
     * 客服
     */
    @JavascriptInterface
    public void Services() {
        Log.d("naf_sdk", "Services");
        // A missing init result and an empty help URL give the user the same failure toast.
        if (CbnewstarService.initResult == null) {
            Toast.makeText(activity, ResUtils.getInstance().getString("pb_string_get_service_failed"), Toast.LENGTH_SHORT).show();
            return;
        }
        String url = CbnewstarService.initResult.getHelpUrl();
        try {
            if (!TextUtils.isEmpty(url)) {
                HelpDialog.buildAndShow(activity);
            } else {
                Toast.makeText(activity, ResUtils.getInstance().getString("pb_string_get_service_failed"), Toast.LENGTH_SHORT).show();

            }
        } catch (Exception e) {
            e.printStackTrace();
            // Shows the exception's own message as the toast.
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public void copy() {

    }

    /**
     * android 原生拨打电话任务
     */
    @JavascriptInterface
    public void PhoneCallTask(String param) {
        // `Message.obtain` takes a pooled message. The host receives code 3 with the page's raw
        // parameter string in `obj`.
        Message message = Message.obtain();
        message.obj = param;
        message.what = HANDLER_GO_CONTACT;
        if (handler != null) {
            handler.sendMessage(message);
        }
    }

    /**
     * 打开第三方APP
     */
    @JavascriptInterface
    public void openThird(String packageName, String className) {
        // Returns null when the package is not installed or has no launcher activity, in which
        // case nothing happens.
        Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(
                packageName);
        if (launchIntent == null) {
            return;
        }
        // `className` becomes the intent's action, and the launcher activity's component is set as
        // the target. For example, `openThird("a.b", "X")` starts a.b's launcher activity with
        // action `"X"` in a new task.
        Intent intent = new Intent(className);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(launchIntent.getComponent());
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @JavascriptInterface
    public void updateAttentionHavePrizeStatus(int authStatus) {

    }

    /**
     * 点击关闭窗口
     */
    @JavascriptInterface
    public void close() {
        // Posts code 5 instead of closing directly, so the host handler closes the view on its own
        // thread.
        Message message = Message.obtain();
        message.what = HANDLER_CLOSE;
        if(handler!=null){
            handler.sendMessage(message);
        }
    }

    /**
     * 登陆成功的消息回调
     */
    @JavascriptInterface
    public void loginSuccess(String param) {
        Message message = Message.obtain();
        // Code 4, with the page's parameter string carried in `obj` for the host.
        message.what = HANDLER_LOGIN_SUCCESS;
        message.obj = param;
        if(handler!=null){
            handler.sendMessage(message);
        }
    }

    /**
     * 打开第三方的URL
     */
    @JavascriptInterface
    public void openOutsideView(String url) {

        // If no app handles the URI, `startActivity` throws; the exception is only logged, and the
        // page gets no result.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
