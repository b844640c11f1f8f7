/*
 * Holds per-game identifiers in a lazily created, process-wide singleton. The constructor reads
 * them from the application's manifest meta-data under keys built as "overseas_" plus a suffix;
 * the Walle channel reader then supplies the invite code and can override the plan id. The
 * platform init response later overwrites several fields through the setters, and addParams copies
 * the current values into a request map, so what is sent depends on whether init has already run.
 */
package com.pelvodex.kvyebc.primary;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.pelvodex.aswxyy.gfpgxs.SdknewstarGameSdk;
import com.pelvodex.kvyebc.walle.WalleChannelReader;

import java.util.Locale;
import java.util.Map;

public class PolymerParams {
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built object.
     */
    private static volatile PolymerParams instance;

    private String naf_game_id;
    private String naf_game_name;
    private String naf_package_id;
    private String naf_pf_gameid;
    private String naf_pf_key;
    private String naf_app_id;
    /**
     * Defaults to "1" until the init response supplies package_status.
     */
    private String naf_game_state = "1";
    private String tf_planId;
    private String tf_pfname;
    private String naf_appkey;

    /**
     * Read when the class loads; the constructor tries again if it was still null then.
     */
    private static Context context = SdknewstarGameSdk.getInstance().getContext();


    public static final String SDK_VERSION = "2.3";
    public static final int SDK_VERSION_INT = 4;

    private String invitedCode;//邀请码

    /**
     * Any exception, such as a missing meta-data bundle or a null context, is caught and printed,
     * which keeps the fields already read and leaves the rest null. Integer keys with a 0 default
     * become "0" when absent; naf_pf_gameid has no default, but Bundle.getInt returns 0 for a
     * missing key, so it also becomes "0".
     */
    private PolymerParams() {
        if (context == null) {
            context = SdknewstarGameSdk.getInstance().getContext();
        }


        try {
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);

            // Example: the format call yields "overseas_game_id".
            String key = String.format(Locale.CHINA, "%s_game_id", "overseas");

            naf_game_id = String.valueOf(ai.metaData.getInt(key,0));
            naf_game_name = ai.metaData.getString(String.format(Locale.CHINA, "%s_game_name", "overseas"));
            naf_package_id = String.valueOf(ai.metaData.getInt(String.format(Locale.CHINA, "%s_package_id", "overseas"),0));
            naf_pf_gameid = String.valueOf(ai.metaData.getInt(String.format(Locale.CHINA, "%s_pf_gameid", "overseas")));
            naf_pf_key = ai.metaData.getString(String.format(Locale.CHINA, "%s_pf_key", "overseas"));
            naf_appkey = ai.metaData.getString(String.format(Locale.CHINA, "%s_app_key", "overseas"));

            tf_pfname = ai.metaData.getString(String.format(Locale.CHINA, "%s_tf_pfname", "overseas"));
            tf_planId = String.valueOf(ai.metaData.getInt(String.format(Locale.CHINA, "%s_tf_planId", "overseas"),0));

            // A non-empty plan_id from the channel reader replaces the manifest tf_planId; null or
            // "" keeps the manifest value.
            invitedCode = WalleChannelReader.getChannel(context);
            String plan_id = WalleChannelReader.get(context, "plan_id");
            Log.d("fusion_sdk", String.format(Locale.CHINA, "walle plan_id:%s", plan_id == null ? "null" : plan_id));
            if (!TextUtils.isEmpty(plan_id))
                tf_planId = plan_id;
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Double-checked locking: the first check avoids taking the lock after creation, and the
     * second check inside the lock stops two threads from both constructing an instance.
     */
    public static PolymerParams getInstance() {
        if (null == instance) {
            synchronized (PolymerParams.class) {
                if (null == instance) {
                    instance = new PolymerParams();
                }
            }
        }
        return instance;
    }

    public String getFusionGameId() {
        return naf_game_id;
    }

    public String getFusionGameName() {
        return naf_game_name;
    }

    public String getFusionPackageId() {
        return naf_package_id;
    }

    public void setNaf_package_id(String naf_package_id) {
        this.naf_package_id = naf_package_id;
    }

    public String getFusionPfGameId() {
        return naf_pf_gameid;
    }

    public String getNafPfKey() {
        return naf_pf_key;
    }

    public String getNafAppId() {
        return naf_app_id;
    }

    public void setNaf_game_state(String naf_game_state) {
        this.naf_game_state = naf_game_state;
    }

    public String getFusionAppKey() {
        return naf_appkey;
    }

    public void setTf_planId(String tf_planId) {
        this.tf_planId = tf_planId;
    }

    public void setTf_pfname(String tf_pfname) {
        this.tf_pfname = tf_pfname;
    }

    public String getTf_planId() {
        return tf_planId;
    }

    public String getTf_pfname() {
        return tf_pfname;
    }

    public String getNaf_game_state() {
        return naf_game_state;
    }

    /**
     * Ad placement ids, filled from the init response's channel_expand and null until then.
     */
    public String open_id;
    public String banner_id;
    public String insert_id;
    public String insert_reward_id;
    public String reward_id;
    public String native_id;

    public String getOpen_id() {
        return open_id;
    }

    public void setOpen_id(String open_id) {
        this.open_id = open_id;
    }

    public String getBanner_id() {
        return banner_id;
    }

    public void setBanner_id(String banner_id) {
        this.banner_id = banner_id;
    }

    public String getInsert_id() {
        return insert_id;
    }

    public void setInsert_id(String insert_id) {
        this.insert_id = insert_id;
    }

    public String getNative_id() {
        return native_id;
    }

    public void setNative_id(String native_id) {
        this.native_id = native_id;
    }

    public String getReward_id() {
        return reward_id;
    }

    public void setReward_id(String reward_id) {
        this.reward_id = reward_id;
    }

    public String getInsert_reward_id() {
        return insert_reward_id;
    }

    public void setInsert_reward_id(String insert_reward_id) {
        this.insert_reward_id = insert_reward_id;
    }

    /**
     * Writes into the caller's map and replaces any existing keys. Both package_id and from_id
     * carry the package id, and values may be null if neither the constructor nor init set them.
     */
    public void addParams(Map<String, String> params) {
        params.put("game_id", getFusionGameId());
        params.put("game_name", getFusionGameName());
        params.put("package_id", getFusionPackageId());
        params.put("package_status", getNaf_game_state());
        params.put("from_id", getFusionPackageId());
        params.put("pf_game_id", getFusionPfGameId());
        params.put("tf_planid", getTf_planId());
        params.put("tf_pfname", getTf_pfname());


        params.put("version", PolymerParams.SDK_VERSION);
        params.put("version_int", String.valueOf(PolymerParams.SDK_VERSION_INT));
    }


    /**
     * Lists only the identifier fields, not the plan, state or ad ids.
     */
    @Override
    public String toString() {
        return "PolymerParams{" +
                "naf_game_id='" + naf_game_id + '\'' +
                ", naf_game_name='" + naf_game_name + '\'' +
                ", naf_package_id='" + naf_package_id + '\'' +
                ", naf_pf_gameid='" + naf_pf_gameid + '\'' +
                ", naf_pf_key='" + naf_pf_key + '\'' +
                ", naf_app_id='" + naf_app_id + '\'' +
                ", naf_appkey='" + naf_appkey + '\'' +
                '}';
    }
}
