/*
 * Forwards a game's SDK calls (init, login, charge, exit, float button, real-name and play-time
 * reporting) to a single SdkApi implementation, through one lazily created shared instance.
 * Besides delegating, it keeps the game Activity passed to init, the Application passed to
 * onAppCreate and the last role bean passed to submitRoleData. Session, channel and
 * screen-orientation state is read from and written to static fields of CbnewstarService, so every
 * caller sees the same values. getGameActivity returns null until init has run, and
 * controlFlowView moves its call onto the UI thread when needed.
 */
package cn.pelvodex.eiyehd;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Looper;
import android.text.TextUtils;

import cn.pelvodex.eiyehd.apiAndCallback.ChargeCallback;
import cn.pelvodex.eiyehd.apiAndCallback.CommonQxCallBack;
import cn.pelvodex.eiyehd.apiAndCallback.ExitCallback;
import cn.pelvodex.eiyehd.apiAndCallback.InitCallback;
import cn.pelvodex.eiyehd.apiAndCallback.LoginCallback;
import cn.pelvodex.eiyehd.apiAndCallback.SdkCallBack;
import cn.pelvodex.eiyehd.entities.InitInfo;
import cn.pelvodex.eiyehd.entities.PayInfo;

import com.pelvodex.aswxyy.gfpgxs.SdknewstarUserBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SdkCenterManger {

    /**
     * Created on the first getInstance call and then reused for the life of the process.
     */
    private static SdkCenterManger instance;
    /**
     * Set only by init, so it stays null if init has not been called.
     */
    private Activity mGameActivity;
    /**
     * Built when the manager is constructed; each public SDK method below forwards to this object.
     */
    private SdkApi impl = new SdkApiImpl();
    public Application application;
    /**
     * Holds the last bean given to submitRoleData, whatever its data type.
     */
    public SdknewstarUserBean roleData;

    private SdkCenterManger() {

    }

    /**
     * Synchronized so that two threads making the first call cannot each create their own
     * instance.
     */
    public static synchronized SdkCenterManger getInstance() {
        if (instance == null) {
            instance = new SdkCenterManger();
        }
        return instance;
    }

    public Activity getGameActivity() {
        return mGameActivity;
    }

    //初始化application
    public void onAppCreate(Application application) {
        this.application = application;
        impl.onApplicationCreate(application);
    }

    //初始化
    public void init(Activity mGameActivity, InitInfo initInfo, InitCallback callback) {
        this.mGameActivity = mGameActivity;
        impl.init(mGameActivity, initInfo, callback);
    }

    //启动到登录界面
    public void showloginView(Activity mGameActivity, LoginCallback callback) {
        impl.showloginView(mGameActivity, callback);
    }

    //重新登录
    public void showReloginView(Activity mGameActivity, LoginCallback callback) {
        impl.showReLoginView(mGameActivity, callback);
    }

    //释放sdk所有资源
    public void DoRelease(Context context) {
        impl.DoRelease(context);
    }

    //充值
    public void showChargeView(Activity mGameActivity, PayInfo payInfo, ChargeCallback callback) {
        impl.showChargeView(mGameActivity, payInfo, callback);
    }

    /**
     * sdk调试开关
     */
    public void setDebuggable(boolean debuggable) {
        impl.setDebuggable(debuggable);
    }

    //显示sdk退出框
    public void showExitView(Activity mGameActivity, ExitCallback callback) {
        impl.showExit(mGameActivity, callback);
    }

    // 设置浮标按钮的位置
    public void createFloatView(int[] location) {
        impl.createFloatView(location);
    }

    //隐藏或者显示浮标
    public void controlFlowView(final Activity context, final boolean isShow) {
        // On the main thread the call runs at once; otherwise it is posted with runOnUiThread, so
        // it runs later and context must not be null.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            impl.controlFlowView(context, isShow);
        } else {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    impl.controlFlowView(context, isShow);
                }
            });
        }
    }

    //上报角色信息
    public void submitRoleData(Activity mGameActivity, SdknewstarUserBean newstarUserBean) {
        // Stored before the type check, so role data of types that are not forwarded is still kept
        // here.
        this.roleData = newstarUserBean;
        // Only enter-game, level-up and VIP-up events are sent on through startLoadVip; any other
        // type is stored and then ignored, since there is no default branch.
        switch (newstarUserBean.getDataType()) {
            case SdknewstarUserBean.TYPE_ENTER_GAME:
            case SdknewstarUserBean.TYPE_LEVEL_UP:
            case SdknewstarUserBean.TYPE_VIP_UP:
                if (impl != null) {
                    impl.startLoadVip(getGameUserParams(newstarUserBean));
                }
                break;
        }
    }

    //获取是否已经验证实名信息
    public boolean isRealName() {
        // True only when a session exists and realNameStatus is exactly 1; a missing session or
        // any other status gives false.
        if (CbnewstarService.mSession != null && CbnewstarService.mSession.realNameStatus == 1) {
            return true;
        } else {
            return false;
        }
    }

    //获取年龄 //区分成年或未成年
    public int getUserAge() {
        // With no session the age reads as 0.
        if (CbnewstarService.mSession != null) {
            return CbnewstarService.mSession.age;
        }
        return 0;
    }

    public void setChannelName(String channelName) {
        CbnewstarService.channelName = channelName;
    }

    public void setChannelId(int channelId) {
        CbnewstarService.channelId = channelId;
    }

    public void setCommonQxSdkCallBack(CommonQxCallBack callback) {
        impl.setCommonQxSdkCallBack(callback);
    }

    //提交实名信息
    public void checkRealNameInfo(Activity mGameActivity, String idCard, String realName, String userId, SdkCallBack cb) {
        impl.checkRealNameInfo(mGameActivity, idCard, realName, userId, cb);
    }

    //上报账号时长
    public void uploadAccountTimes(Activity mGameActivity, String userId, String gameId, long onlineSeconds, SdkCallBack cb) {
        impl.uploadAccountTimes(mGameActivity, userId, gameId, onlineSeconds, cb);
    }

    /**
     * Flattens the role bean into string parameters; numeric fields become text through + "", so a
     * role level of 25 is sent as "25". The channel comes from the shared
     * CbnewstarService.channelName, not from the bean.
     */
    private Map<String, String> getGameUserParams(SdknewstarUserBean data) {
        Map<String, String> params = new HashMap<>();
        params.put("role_id", data.getRoleId());
        params.put("channel", CbnewstarService.channelName);
        params.put("role_name", data.getRoleName());
        params.put("role_level", data.getRoleLevel() + "");
        params.put("server_id", data.getServerId() + "");
        params.put("server_name", data.getServerName());
        params.put("vip_level", data.getVip() + "");
        params.put("balance", data.getRemainCoinNum() + "");
        params.put("guild_name", data.getPartyName());
        params.put("guild_id", data.getPartyId() + "");
        params.put("fighting", "" + data.getPower());

        HashMap<String, String> spareObject = data.getSpare();
        if (spareObject != null) {
            // If spare holds transformLevel "3", then "transform_level" = "3" is put into the same
            // map returned by getSpare, and both keys end up in the JSON text stored under
            // "spare".
            if(!TextUtils.isEmpty(spareObject.get("transformLevel"))){
                spareObject.put("transform_level", spareObject.get("transformLevel"));
            }
            params.put("spare", new JSONObject(spareObject).toString());
        }
        params.put("fighting", "" + data.getPower());

        return params;
    }


    /**
     * Runs on each resume so the stored orientation follows the activity's current configuration.
     */
    public void onResume(Activity mGameActivity) {
        int orientation = mGameActivity.getResources().getConfiguration().orientation;
        // Only landscape stays landscape; every other value, including undefined, is stored as portrait.
        CbnewstarService.screenOrientation = orientation != Configuration.ORIENTATION_LANDSCAPE ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
    }
}
