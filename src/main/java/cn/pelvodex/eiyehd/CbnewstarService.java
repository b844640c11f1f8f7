/*
 * Holds the login session, init state, callbacks and channel identity as static fields shared
 * across the SDK, and builds a JSON snapshot of them for web pages. The Android Service itself
 * only logs: it cannot be bound, and it leaves foreground state when destroyed. buildUserInfo
 * reads mSession through putInfo, picks one of two game ids, lets ApiClient add common fields, and
 * serialises four nested objects. Other code must set the static fields before the call, or the
 * matching sections stay empty.
 */
package cn.pelvodex.eiyehd;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import cn.pelvodex.eiyehd.apiAndCallback.ChargeCallback;
import cn.pelvodex.eiyehd.apiAndCallback.CommonQxCallBack;
import cn.pelvodex.eiyehd.apiAndCallback.LoginCallback;
import cn.pelvodex.eiyehd.entities.InitResult;
import cn.pelvodex.eiyehd.entities.RoleData;
import cn.pelvodex.eiyehd.entities.Session;
import cn.pelvodex.eiyehd.util.Logger;

import com.pelvodex.kvyebc.utils.DevicesUtils;
import com.pelvodex.kvyebc.utils.ManifestUtil;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CbnewstarService extends Service {
    /**
     * Current logged-in session. While it is null, putInfo adds nothing and user_info is sent as
     * an empty object.
     */
    public static Session mSession = null;
    /** 是否初始化 **/
    public static boolean isInit = false;
    /** 是否登录 **/
    public static boolean isLogin = false;
    /** 是否显示悬浮点 **/
    public static boolean isFolat = false;
    /** 登录回调 **/
    public static LoginCallback loginCallBack;
    /** 支付回调 **/
    public static ChargeCallback chargeCallBack;
    /** 通用回调接口 **/
    public static CommonQxCallBack commonCallBack;

    public static String channelName;//渠道号名称
    public static int channelId;   //渠道ID
    
    /** 初始化结果 **/
    public static InitResult initResult;
    /** RoleData **/
    public static RoleData roleData;
    /** 屏幕朝向 **/
    public static int screenOrientation = 1;

    public CbnewstarService() {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.d("CbnewstarService onCreate");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to this service; it can only be started.
        return null;
    }


    @Override
    public void onDestroy() {
        // Passing false ends foreground state but keeps any notification that was posted.
        stopForeground(false);
        Logger.d("CbnewstarService onDestroy");
        super.onDestroy();
    }

    /**
     * Copies eleven session fields into the given object under the key names that the page side
     * reads. It does nothing when mSession is null. A JSONException propagates to the caller, and
     * buildUserInfo catches it.
     */
    public static void  putInfo(JSONObject user_info) throws JSONException {

        if (null != mSession){
            user_info.put("user_id", mSession.sessionId);
            user_info.put("name",mSession.userName);
            user_info.put("phone", mSession.mobile);
            user_info.put("email", mSession.email);
            user_info.put("password", mSession.password);
            user_info.put("charge_limit", mSession.chargeLimit);
            user_info.put("real_name_status", mSession.realNameStatus);
            user_info.put("login_real_name_cfg", mSession.loginRealNameCfg);
            user_info.put("charge_limit_view_cfg", mSession.chargeLimitViewCfg);
            user_info.put("age", mSession.age);
            user_info.put("user_type", mSession.user_type);
        }
    }

    /**
     * Returns a JSON string with user_info, fuse_channel_info, ext_footer and init_info.
     * isPlatform selects ApiClient.pfGameId instead of ApiClient.gameId. On any JSONException the
     * partly built object is discarded and "{}" is returned.
     */
    public static String buildUserInfo(Context context,boolean isPlatform) {
        String result = "{}";
        try {

            ApiClient client = ApiClient.getInstance(context);
            JSONObject params = new JSONObject();
            JSONObject user_info = new JSONObject();
            JSONObject fuse_channel_info = new JSONObject();
            JSONObject ext_footer = new JSONObject();
            JSONObject init_info = new JSONObject();
            putInfo(user_info);
            if(isPlatform) {
                fuse_channel_info.put("game_id", ApiClient.pfGameId);
            }else{
                fuse_channel_info.put("game_id", ApiClient.gameId);
            }

            ext_footer.put("game_version", ManifestUtil.getVersionName(context));
            ext_footer.put("platform_version", Constants.SDK_VERSION);

            client.putWebviewCommonsdkParms(fuse_channel_info);
            client.putCommonsdkParms(ext_footer);

            // hongbao appears only after an init result has been stored.
            if(initResult != null) {
                init_info.put("hongbao", CbnewstarService.initResult.getHongbao());
            }
            // Country of the default locale, e.g. "US" for en_US. It is empty when the locale has
            // no country.
            String area_code = Locale.getDefault().getCountry();
            init_info.put("system_language",DevicesUtils.getLanguage());
            init_info.put("area_code",area_code);
            // This build always marks itself as overseas.
            init_info.put("overseas",true);
            params.put("user_info", user_info);
            params.put("fuse_channel_info", fuse_channel_info);
            params.put("ext_footer", ext_footer);
            params.put("init_info", init_info);
            result =  params.toString();
        } catch (JSONException e) {
            e.printStackTrace();

        }
        return result;
    }

}
