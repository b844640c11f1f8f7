/*
 * Forwards app analytics events to Firebase Analytics, renaming each event through a fixed lookup
 * table and turning a "value" parameter into money fields. applicationOncreate stores the
 * Application, gets the Firebase instance from it and logs "app_open". init gets the instance from
 * a Context only if none exists yet. logEvent falls back to the stored Application when the
 * instance is still missing. The table is filled once in the constructor and only read afterwards.
 */
package com.pelvodex.fusion.collect;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.pelvodex.kvyebc.utils.FLogger;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * fireBaseAnalysis统计接入实现
 */
class FireBaseAnalysisCollectImpl implements CollectInterface {

    /**
     * Shared analytics instance, set by whichever of applicationOncreate, init or logEvent runs
     * first; applicationOncreate always replaces it.
     */
    FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Kept so logEvent can create the instance later; stays null until applicationOncreate runs.
     */
    private Application mApplication;
    /**
     * Keys are incoming event names and values are the names sent to Firebase. An empty value, or
     * a key that is absent, means the incoming name is sent unchanged, not dropped.
     */
    private Map<String, String> mapping = new HashMap<>();

    FireBaseAnalysisCollectImpl() {
        mapping.put("sign_up", "sign_up");
        mapping.put("sign_up_visitor", "sign_up_visitor");
        mapping.put("sign_up_email", "sign_up_email");
        mapping.put("sign_up_apple", "sign_up_apple");
        mapping.put("sign_up_facebook", "sign_up_facebook");
        // Empty target, so "sign_up_twitter" is still logged under its own name.
        mapping.put("sign_up_twitter", "");
        mapping.put("sign_up_gamecenter", "");
        mapping.put("login", "login");
        mapping.put("login_visitor", "login_visitor");
        mapping.put("login_email", "login_email");
        mapping.put("login_apple", "login_apple");
        mapping.put("login_facebook", "login_facebook");
        mapping.put("login_twitter", "");
        mapping.put("login_gamecenter", "");
        mapping.put("level_up", "level_up");
        mapping.put("complete_create_role", "complete_create_role");
        mapping.put("app_open", "app_open");
        mapping.put("complete_online_pack", "complete_online_pack");
        mapping.put("complete_tax_collect", "complete_tax_collect");
        mapping.put("complete_position_promote", "complete_position_promote");
        mapping.put("complete_1st_login", "complete_1st_login");
        mapping.put("complete_3rd_login", "complete_3rd_login");
        mapping.put("complete_5th_login", "complete_5th_login");
        mapping.put("complete_7th_login", "complete_7th_login");
        mapping.put("complete_level30", "complete_level30");
        mapping.put("complete_level40", "complete_level40");
        mapping.put("complete_level50", "complete_level50");
        mapping.put("complete_first_recharge", "");
        mapping.put("complete_first_charge_240", "complete_first_charge_240");
        mapping.put("complete_first_charge_720", "complete_first_charge_720");
        mapping.put("complete_first_charge_2000", "complete_first_charge_2000");
        mapping.put("complete_first_charge_3920", "complete_first_charge_3920");
        mapping.put("lottery_hero_10times", "lottery_hero_10times");
        mapping.put("lottery_equipment_10times", "lottery_equipment_10times");
        mapping.put("purchase_daily_pack", "purchase_daily_pack");
        mapping.put("purchase_weekly_card", "purchase_weekly_card");
        mapping.put("purchase_monthly_card", "purchase_monthly_card");
        mapping.put("purchase_enjoy_pack", "purchase_enjoy_pack");
        mapping.put("continuous_1_recharge", "continuous_1_recharge");
        mapping.put("continuous_2_recharge", "continuous_2_recharge");
        mapping.put("continuous_3_recharge", "continuous_3_recharge");
        mapping.put("continuous_4_recharge", "continuous_4_recharge");
        mapping.put("continuous_5_recharge", "continuous_5_recharge");
        mapping.put("continuous_6_recharge", "continuous_6_recharge");
        mapping.put("continuous_7_recharge", "continuous_7_recharge");
        mapping.put("continuous_8_recharge", "continuous_8_recharge");
        mapping.put("complete_vip4", "complete_vip4");
        mapping.put("complete_vip6", "complete_vip6");
        mapping.put("complete_vip9", "complete_vip9");
        mapping.put("complete_vip12", "complete_vip12");
        mapping.put("complete_vip16", "complete_vip16");
        mapping.put("complete_vip20", "complete_vip20");
        mapping.put("purchase_fund", "purchase_fund");
        mapping.put("complete_loading", "");
        mapping.put("purchase_error", "");
        mapping.put("tutorial", "");
        mapping.put("firstday_level", "");
        mapping.put("purchase", "");
        mapping.put("2nd_retention", "");
        mapping.put("3rd_retention", "");
        mapping.put("7th_retention", "");
        mapping.put("sign_up_account", "sign_up_account");
        mapping.put("sign_up_google", "sign_up_google");
        mapping.put("login_account", "login_account");
        mapping.put("login_google", "login_google");
        // The only entry that renames, so "in_app_purchase" is logged as "purchase"; "purchase"
        // itself maps to empty and is also sent as "purchase".
        mapping.put("in_app_purchase", "purchase");
        mapping.put("tutorial_complete", "tutorial_complete");
        mapping.put("complete_20_level", "complete_20_level");
        mapping.put("complete_40_level", "complete_40_level");
        mapping.put("complete_60_level", "complete_60_level");
        mapping.put("complete_80_level", "complete_80_level");
        mapping.put("complete_100_level", "complete_100_level");
        mapping.put("complete_150_level", "complete_150_level");
        mapping.put("complete_2nd_login", "complete_2nd_login");
        mapping.put("complete_15th_login", "complete_15th_login");
        mapping.put("complete_28th_login", "complete_28th_login");
        mapping.put("purchase_first_charge", "purchase_first_charge");
        mapping.put("purchase_3rd_charge", "purchase_3rd_charge");
        mapping.put("purchase_10th_charge", "purchase_10th_charge");
        mapping.put("continuous_50_dollars_recharege","continuous_50_dollars_recharege");
        mapping.put("continuous_100_dollars_recharege","continuous_100_dollars_recharege");
        mapping.put("continuous_500_dollars_recharege","continuous_500_dollars_recharege");
        mapping.put("continuous_1000_dollars_recharege","continuous_1000_dollars_recharege");
        mapping.put("complete_vip2", "complete_vip2");
        mapping.put("complete_vip7", "complete_vip7");
        mapping.put("complete_vip10", "complete_vip10");
        mapping.put("complete_vip15", "complete_vip15");

    }

    @Override
    public void applicationOncreate(Application application) {
        mApplication = application;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(application);
        // Logged with no parameters each time this runs.
        mFirebaseAnalytics.logEvent("app_open", null);
    }

    @Override
    public void init(Context context) {
        // Keeps an instance already made by applicationOncreate.
        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        }
    }

    @Override
    public void logEvent(String event, Map<String, String> params) {
        if (mFirebaseAnalytics == null)
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(mApplication);
        // Null or empty event names are ignored without logging anything.
        if (TextUtils.isEmpty(event)) {
            return;
        }

        String realEvent = event;

        // A missing key gives null and an empty target gives "", and both keep the original name.
        if (!TextUtils.isEmpty(mapping.get(event))) {
            realEvent = mapping.get(event);
        }

        Bundle bundle = new Bundle();
        if (params != null) {
            // Every key except "value" is copied as a string under the same key.
            for (String key : params.keySet()) {
                if ("value".equals(key)) {
                    try {
                        String value = params.get("value");
                        Objects.requireNonNull(value);
                        // The value is divided by 100 and stored under three keys, for example
                        // "250" gives 2.5, so amount, price and money all become "2.5"; the
                        // "value" key itself is never copied. Non-numeric text is caught below, so
                        // none of these keys are added.
                        Double money = Double.parseDouble(value) / 100.0;
                        bundle.putString("amount", String.valueOf(money));
                        bundle.putString("price", String.valueOf(money));
                        bundle.putString("money", String.valueOf(money));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                } else {
                    bundle.putString(key, params.get(key));
                }
            }
        }

        // realEvent cannot be null here because event is non-empty, so this branch only guards
        // against a missing Firebase instance.
        if (mFirebaseAnalytics != null && realEvent != null) {
            mFirebaseAnalytics.logEvent(realEvent, bundle);
        } else {
            FLogger.e("fusion_sdk", "Firebase mFirebaseAnalytics or realEvent is null");
        }
    }
}
