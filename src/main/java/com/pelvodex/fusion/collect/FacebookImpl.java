/*
 * Sends app events to the Facebook SDK. Registration-style names become a complete-registration
 * event, in_app_purchase with a parsed value becomes a purchase, and everything else is a generic
 * event. The Application stored by applicationOncreate is needed for every logger created in
 * logEvent and the helpers.
 */
package com.pelvodex.fusion.collect;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

public class FacebookImpl implements CollectInterface {

    private Application mApplication;

    /**
     * Only "purchase" is renamed, to fb_purchase; every other name is used as given.
     */
    private Map<String, String> mapping = new HashMap<String, String>();

    public FacebookImpl() {
        mapping.put("purchase", "fb_purchase");
    }

    @Override
    public void applicationOncreate(Application application) {
        this.mApplication = application;
        // Activation happens here instead of in init, so it happens once per applicationOncreate
        // call.
        AppEventsLogger.activateApp(application);
    }

    @Override
    public void init(Context context) {
        // Only enables automatic app event logging; the context argument is not used.
        FacebookSdk.setAutoLogAppEventsEnabled(true);
    }

    @Override
    public void logEvent(String eventName, Map<String, String> data) {
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        String mappedName = eventName;
        if (!TextUtils.isEmpty(mapping.get(eventName))) {
            mappedName = mapping.get(eventName);
        }

        Bundle params = new Bundle();
        Double value = null;
        if (data != null) {
            for (String key : data.keySet()) {
                // A value like "999" becomes 9.99 and is stored as amount, price and money, with
                // fb_currency USD. If parsing fails, value stays null and none of these are added.
                // The "value" entry itself is never copied into params.
                if ("value".equals(key)) {
                    try {
                        value = Double.parseDouble(data.get("value")) / 100;
                        params.putString("amount", String.valueOf(value));
                        params.putString("price", String.valueOf(value));
                        params.putString("money", String.valueOf(value));
                        params.putString("fb_currency", "USD");
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                params.putString(key, data.get(key));
            }
        }
        // Dispatch checks the original name, not the mapped one: any name containing "sign_", such
        // as "sign_up_google", is sent as a registration with that name as the method.
        if (eventName.contains("sign_")) {
            logCompletedRegistrationEvent(eventName);
        } else if (eventName.equals("in_app_purchase") && value != null) {
            //应用内购买
            logPurchasedEvent(1, "inapp", data.get("product_id"), "USD", value, data.get("uid"));
        } else {
            AppEventsLogger logger = AppEventsLogger.newLogger(mApplication);
            // A value to sum is passed only for these three names when value parsed; otherwise
            // only params are sent. A non-null value means data was non-null, so the purchase
            // branch above can safely read from data.
            if ((mappedName != null) && (value != null) && (mappedName.equals("fb_purchase")
                    || mappedName.equals("purchase_error") || mappedName.equals("purchase_first_charge"))) {
                logger.logEvent(mappedName, value, params);
            } else {
                logger.logEvent(mappedName, params);
            }
            Log.d("fusion_sdk", "Facebook1 " + eventName);
        }
    }

    /**
     * 记录客户完成了注册流程的事件。
     *
     * @param registrationMethod 用户注册方法
     */
    public void logCompletedRegistrationEvent(String registrationMethod) {
        AppEventsLogger logger = AppEventsLogger.newLogger(mApplication);
        Bundle parameters = new Bundle();
        parameters.putString("fb_registration_method", registrationMethod);//标识用户注册方法
        logger.logEvent("fb_mobile_complete_registration", parameters);
    }

    /**
     * 追踪内购
     *
     * @param numItems    交易商品数量
     * @param contentType 商品类别
     * @param contentId   商品id
     * @param currency    交易的币种
     * @param totalPrice  交易总价
     * @param roleId      角色id
     */
    public void logPurchasedEvent(int numItems, String contentType, String contentId, String currency, double totalPrice, String roleId) {
        AppEventsLogger logger = AppEventsLogger.newLogger(mApplication);
        Bundle parameters = new Bundle();
        parameters.putInt("fb_num_items", numItems);
        parameters.putString("fb_content_type", contentType);
        parameters.putString("fb_content_id", contentId);
        parameters.putString("fb_currency", currency);
        parameters.putString("uid", roleId);
        parameters.putString("price", String.valueOf(BigDecimal.valueOf(totalPrice)));
        // Currency.getInstance accepts only a valid ISO 4217 code and throws
        // IllegalArgumentException otherwise; the same total is also sent as the price parameter
        // string.
        logger.logPurchase(BigDecimal.valueOf(totalPrice), Currency.getInstance(currency), parameters);
    }
}
