/*
 * Forwards app events to AppsFlyer, renaming them through a fixed lookup table before sending. The
 * Application from applicationOncreate must be set first, because start and logEvent both pass it
 * to AppsFlyer. init reads the dev key from the manifest, initializes the SDK and logs an app_open
 * event. That first logEvent also starts tracking. The shared isInit flag turns true only when a
 * start succeeds, and until then every logEvent calls start again. Purchase events get revenue
 * converted from the caller's value divided by 100, plus fixed content and currency fields.
 */
package com.pelvodex.fusion.collect;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.pelvodex.kvyebc.utils.FLogger;
import com.pelvodex.kvyebc.utils.ManifestUtil;

import java.util.HashMap;
import java.util.Map;

public class AppsflyerCollectImpl implements CollectInterface {

    /**
     * Set only by applicationOncreate and passed to both start and logEvent, so it must be set
     * before init or any event is logged.
     */
    private Application mApplication;
    /**
     * Overwritten in init with the manifest meta-data "appsflyer_key"; start in logEvent uses
     * whatever value the field holds at that moment.
     */
    private String key = "YOUR_APPSFLYER_DEV_KEY";

    /**
     * Changes only in the request listener's onSuccess, so until a start succeeds init is not
     * skipped and logEvent calls start before every event.
     */
    private boolean isInit = false;

    /**
     * Passed to every start call; its onSuccess is the only place isInit is set.
     */
    private AppsFlyerRequestListener appsFlyerTrackingRequestListener = new AppsFlyerRequestListener() {
        @Override
        public void onSuccess() {
            isInit = true;
            FLogger.d("Appsflyer", "发送成功");
        }

        @Override
        public void onError(int status, String message) {
            // Only logs the status and message; isInit stays false, so the next logEvent calls
            // start again.
            FLogger.e("Appsflyer", "状态码：" + status + " 发送失败:" + message);
        }
    };

    /**
     * Maps caller event names to the names sent to AppsFlyer; a name not in the table is sent
     * unchanged. Some targets are shared: "purchase" and "in_app_purchase" both become
     * af_purchase_dq, "tutorial" and "tutorial_complete" become af_tutorial_dq, and "loading" and
     * "complete_loading" become af_complete_loading_dq.
     */
    private Map<String, String> mapping = new HashMap<String, String>();
    public AppsflyerCollectImpl() {
        mapping.put("sign_up", "af_complete_registration_dq");
        mapping.put("sign_up_visitor", "sign_up_visitor_dq");
        mapping.put("sign_up_email", "sign_up_email_dq");
        mapping.put("sign_up_apple", "sign_up_apple_dq");
        mapping.put("sign_up_facebook", "sign_up_facebook_dq");
        mapping.put("sign_up_twitter", "sign_up_twitter_dq");
        mapping.put("sign_up_gamecenter", "sign_up_gamecenter_dq");
        mapping.put("sign_up_account", "sign_up_account_dq");
        mapping.put("sign_up_google", "sign_up_google_dq");
        mapping.put("login", "af_login_dq");
        mapping.put("login_visitor", "login_visitor_dq");
        mapping.put("login_email", "login_email_dq");
        mapping.put("login_account", "login_account_dq");
        mapping.put("login_apple", "login_apple_dq");
        mapping.put("login_google", "login_google_dq");
        mapping.put("login_facebook", "login_facebook_dq");
        mapping.put("login_twitter", "login_twitter_dq");
        mapping.put("login_gamecenter", "login_gamecenter_dq");
        mapping.put("level_up", "level_up_dq");
        mapping.put("complete_create_role", "af_complete_create_role_dq");
        mapping.put("app_open", "af_app_open_dq");
        mapping.put("complete_online_pack", "complete_online_pack_dq");
        mapping.put("complete_tax_collect", "complete_tax_collect_dq");
        mapping.put("complete_position_promote", "complete_position_promote_dq");
        mapping.put("complete_1st_login", "complete_1st_login_dq");
        mapping.put("complete_3rd_login", "complete_3rd_login_dq");
        mapping.put("complete_5th_login", "complete_5th_login_dq");
        mapping.put("complete_7th_login", "complete_7th_login_dq");
        mapping.put("complete_level30", "complete_level30_dq");
        mapping.put("complete_level40", "complete_level40_dq");
        mapping.put("complete_level50", "complete_level50_dq");
        mapping.put("complete_first_recharge", "complete_first_recharge_dq");
        mapping.put("complete_first_charge_240", "complete_first_charge_240_dq");
        mapping.put("complete_first_charge_720", "complete_first_charge_720_dq");
        mapping.put("complete_first_charge_2000", "complete_first_charge_2000_dq");
        mapping.put("complete_first_charge_3920", "complete_first_charge_3920_dq");
        mapping.put("lottery_hero_10times", "lottery_hero_10times_dq");
        mapping.put("lottery_equipment_10times", "lottery_equipment_10times_dq");
        mapping.put("purchase_daily_pack", "purchase_daily_pack_dq");
        mapping.put("purchase_weekly_card", "purchase_weekly_card_dq");
        mapping.put("purchase_monthly_card", "purchase_monthly_card_dq");
        mapping.put("purchase_enjoy_pack", "purchase_enjoy_pack_dq");
        mapping.put("purchase_error", "purchase_error_dq");
        mapping.put("loading", "af_complete_loading_dq");
        mapping.put("continuous_1_recharge", "continuous_1_recharge_dq");
        mapping.put("continuous_2_recharge", "continuous_2_recharge_dq");
        mapping.put("continuous_3_recharge", "continuous_3_recharge_dq");
        mapping.put("continuous_4_recharge", "continuous_4_recharge_dq");
        mapping.put("continuous_5_recharge", "continuous_5_recharge_dq");
        mapping.put("continuous_6_recharge", "continuous_6_recharge_dq");
        mapping.put("continuous_7_recharge", "continuous_7_recharge_dq");
        mapping.put("continuous_8_recharge", "continuous_8_recharge_dq");
        mapping.put("complete_vip2", "complete_vip2_dq");
        mapping.put("complete_vip4", "complete_vip4_dq");
        mapping.put("complete_vip6", "complete_vip6_dq");
        mapping.put("complete_vip7", "complete_vip7_dq");
        mapping.put("complete_vip9", "complete_vip9_dq");
        mapping.put("complete_vip10", "complete_vip10_dq");
        mapping.put("complete_vip12", "complete_vip12_dq");
        mapping.put("complete_vip15", "complete_vip15_dq");
        mapping.put("complete_vip16", "complete_vip16_dq");
        mapping.put("complete_vip20", "complete_vip20_dq");
        mapping.put("purchase_fund", "purchase_fund_dq");
        mapping.put("complete_loading", "af_complete_loading_dq");
        mapping.put("tutorial", "af_tutorial_dq");
        mapping.put("firstday_level", "af_firstday_level_dq");
        mapping.put("purchase", "af_purchase_dq");
        mapping.put("2nd_retention", "af_2nd_retention_dq");
        mapping.put("3rd_retention", "af_3rd_retention_dq");
        mapping.put("7th_retention", "af_7th_retention_dq");
        mapping.put("in_app_purchase", "af_purchase_dq");
        mapping.put("tutorial_complete", "af_tutorial_dq");
        mapping.put("complete_20_level", "complete_20_level_dq");
        mapping.put("complete_40_level", "complete_40_level_dq");
        mapping.put("complete_60_level", "complete_60_level_dq");
        mapping.put("complete_80_level", "complete_80_level_dq");
        mapping.put("complete_100_level", "complete_100_level_dq");
        mapping.put("complete_150_level", "complete_150_level_dq");
        mapping.put("complete_2nd_login", "complete_2nd_login_dq");
        mapping.put("complete_3nd_login", "complete_3nd_login_dq");
        mapping.put("complete_7nd_login", "complete_7nd_login_dq");
        mapping.put("complete_15nd_login", "complete_15nd_login_dq");
        mapping.put("complete_28nd_login", "complete_28nd_login_dq");
        mapping.put("purchase_first_charge", "purchase_first_charge_dq");
        mapping.put("purchase_3rd_charge", "purchase_3rd_charge_dq");
        mapping.put("purchase_10rd_charge", "purchase_10rd_charge_dq");
        mapping.put("continuous_50_dollars_recharege", "continuous_50_dollars_recharege_dq");
        mapping.put("continuous_100_dollars_recharege", "continuous_100_dollars_recharege_dq");
        mapping.put("continuous_500_dollars_recharege", "continuous_500_dollars_recharege_dq");
        mapping.put("continuous_1000_dollars_recharege", "continuous_1000_dollars_recharege_dq");
        mapping.put("complete_15th_login", "complete_15th_login_dq");
        mapping.put("complete_28th_login", "complete_28th_login_dq");
        mapping.put("purchase_10th_charge", "purchase_10th_charge_dq");
    }

    @Override
    public void applicationOncreate(Application application) {
        this.mApplication = application;
    }

    @Override
    public void init(Context context) {
        // Once a start has succeeded, repeated init calls return here and do nothing.
        if (isInit) {
            return;
        }
        try {
            // Callbacks only log each attribution attribute or error message; they change no
            // state.
            AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {

                @Override
                public void onConversionDataSuccess(Map<String, Object> conversionData) {
                    for (String attrName : conversionData.keySet()) {
                        FLogger.d("Appsflyer", "attribute: " + attrName + " = " + conversionData.get(attrName));
                    }

                }

                @Override
                public void onConversionDataFail(String errorMessage) {
                    FLogger.e("Appsflyer", "error getting conversion data: " + errorMessage);
                }

                @Override
                public void onAppOpenAttribution(Map<String, String> attributionData) {
                    for (String attrName : attributionData.keySet()) {
                        FLogger.d("Appsflyer", "attribute: " + attrName + " = " + attributionData.get(attrName));
                    }
                }

                @Override
                public void onAttributionFailure(String errorMessage) {
                    FLogger.d("Appsflyer", "error onAttributionFailure : " + errorMessage);
                }
            };
            // Read on every init call that gets this far, replacing the field value.
            key = ManifestUtil.getMetaMsg(context, "appsflyer_key");
            // An empty key or a null context returns before SDK init and before the app_open event
            // is logged.
            if (TextUtils.isEmpty(key)|| context == null) {
                FLogger.e("AppsFlyer 传入的key或者mApplication为空, key:" + key);
                return;
            }
            // Order matters: init registers the key and listener. Then logEvent("app_open") is
            // sent as af_app_open_dq, and because isInit is still false it makes the first start
            // call.
            AppsFlyerLib.getInstance().init(key, conversionDataListener, context);
            AppsFlyerLib.getInstance().setDebugLog(false);
            logEvent("app_open", null);
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void logEvent(String eventName, Map<String, String> data) {
        try {
            // Runs before the name check, so even a call with an empty event name attempts a
            // start.
            if (!isInit) {
                AppsFlyerLib.getInstance().start(mApplication, key, appsFlyerTrackingRequestListener);

            }

            if (TextUtils.isEmpty(eventName)) {
                return;
            }
            // Example: "login_google" becomes "login_google_dq", while "custom_step" stays
            // "custom_step".
            if (!TextUtils.isEmpty(mapping.get(eventName))) {
                eventName = mapping.get(eventName);
            }

            Map<String, Object> eventValues = new HashMap<String, Object>();
            // Value is taken as hundredths: "1999" gives af_revenue 19.99, with content id from
            // product_id and currency USD. If value does not parse here, the NumberFormatException
            // reaches the outer catch and the event is not logged.
            if ("af_purchase_dq".equals(eventName) && data != null && data.get("value") != null) {
                String productId = data.get("product_id");
                eventValues.put("af_revenue", Double.parseDouble(data.get("value")) / 100);
                eventValues.put("af_content_type", "Shirt");
                eventValues.put("af_content_id", productId);
                eventValues.put("af_currency", "USD");
            }
            if (data != null) {
                // The loop variable key shadows the dev-key field. Each entry is copied under its
                // own name, except "value", which is written again as af_revenue with the same
                // division by 100 and is not sent under its own name.
                for (String key : data.keySet()) {
                    // A failure on one entry is printed and only that entry is skipped; the
                    // remaining entries and the event still go out.
                    try {
                        if ("value".equals(key)) {
                            eventValues.put("af_revenue", Double.parseDouble(data.get("value")) / 100);
                        } else {
                            eventValues.put(key, data.get(key));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Sends the mapped name; eventValues is empty when data is null and the name is not
            // af_purchase_dq.
            AppsFlyerLib.getInstance().logEvent(mApplication, eventName, eventValues);
            Log.d("fusion_sdk", "AppsFlyer " + eventName);
        } catch (NumberFormatException e) {
            Log.e("fusion_sdk", "AppsFlyer error:" + e);
            e.printStackTrace();
        }
    }
}
