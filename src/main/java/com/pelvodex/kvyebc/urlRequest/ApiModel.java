/*
 * Builds, encrypts and sends SDK requests and turns the replies into typed response objects.
 * getHeadInfo builds a map of device, app and channel fields, and that map is merged with the
 * caller's parameters. encodeNafParams then replaces the merged map with an encrypted p value and
 * a ts seed, and HttpRequest posts that form and parses the reply as BaseResultInfo.
 * processResultInfo decrypts the reply's d field with a key derived from the reply's own ts, and
 * post maps the result onto the requested class. Failures are logged and come back as null or an
 * empty string rather than being thrown.
 */
package com.pelvodex.kvyebc.urlRequest;

import android.content.Context;
import android.text.TextUtils;

import cn.pelvodex.eiyehd.util.SpUtils;

import com.pelvodex.aswxyy.gfpgxs.SdknewstarGameSdk;
import com.pelvodex.aswxyy.module.CommonInterface;
import com.pelvodex.kvyebc.bean.BaseResultInfo;
import com.pelvodex.kvyebc.bean.IResponse;
import com.pelvodex.kvyebc.param.AdvertisingIdParams;
import com.pelvodex.kvyebc.param.AndroidBuildParams;
import com.pelvodex.kvyebc.param.AndroidIdParams;
import com.pelvodex.kvyebc.param.ApkinfoParams;
import com.pelvodex.kvyebc.param.DefaultParams;
import com.pelvodex.kvyebc.param.ParamsBuilder;
import com.pelvodex.kvyebc.param.PhoneInfoParams;
import com.pelvodex.kvyebc.param.SdkParams;
import com.pelvodex.kvyebc.param.UtmaParams;
import com.pelvodex.kvyebc.utils.Encryption;
import com.pelvodex.kvyebc.utils.FLogger;
import com.pelvodex.kvyebc.utils.GsonUtil;
import com.pelvodex.kvyebc.utils.MD5Provider;

import java.util.HashMap;
import java.util.Map;

public class ApiModel {
    public static final int SUCCESS_CODE = 0;

    /**
     * Returns null when parameters is null or empty, when clz is null, or when any step throws. A
     * missing reply becomes an empty BaseResultInfo, so the caller still gets a clz instance
     * carrying whatever code and msg it holds. When a decrypted d is present, it is parsed as JSON
     * into clz, a blank instance is used if parsing gives nothing, and the raw data block is
     * attached as well.
     */
    public static <T extends IResponse> T post(String actionName, Map<String, String> parameters, Class<? extends IResponse> clz) {
        T data = null;
        try {
            if (parameters != null && !parameters.isEmpty()) {
                if (clz == null) return null;
                HttpRequest request = new HttpRequest();
                BaseResultInfo ret = request.post(actionName, encodeNafParams(parameters), BaseResultInfo.class);
                BaseResultInfo resultInfo = processResultInfo(ret);
                if (resultInfo == null) {
                    resultInfo = new BaseResultInfo();
                }
                FLogger.v("fusion_sdk", "decryption serialization:" + resultInfo);
                if (resultInfo.getData() != null && resultInfo.getData().getD() != null) {
                    // Concatenating with an empty string turns the d value into text before it is
                    // trimmed.
                    String dataString = ("" + resultInfo.getData().getD()).trim();
                    data = (T) GsonUtil.GsonToBean(dataString, clz);
                    // newInstance needs an accessible no-argument constructor on clz; without one
                    // the exception is caught and the method returns null.
                    if (data == null) data = (T) clz.newInstance();
                    //赋值
                    data.setCode(resultInfo.getCode());
                    data.setMsg(resultInfo.getMsg());
                    data.setData(resultInfo.getData());


                } else {
                    data = (T) clz.newInstance();
                    data.setCode(resultInfo.getCode());
                    data.setMsg(resultInfo.getMsg());
                }
            }
        } catch (Exception e) {
            FLogger.Ex("fusion_sdk", e);
        }
        return data;
    }


    public static <T extends IResponse> T post(CommonInterface commonInterface, String actionName, Map<String, String> parameters, Class<? extends IResponse> clz) {
        // Caller parameters are put after the header fields, so a parameter with the same key
        // overrides the header value.
        Map<String, String> mapParams = getHeadInfo(commonInterface);
        if (parameters != null) {
            mapParams.putAll(parameters);
        }

        return post(actionName, mapParams, clz);
    }

    /**
     * Unlike the typed overloads, this returns the raw reply text without decrypting it, or an
     * empty string if anything throws.
     */
    public static String post(CommonInterface commonInterface, String actionName, Map<String, String> parameters) {
        String data = "";
        try {
            Map<String, String> mapParams = getHeadInfo(commonInterface);
            if (parameters != null) {
                mapParams.putAll(parameters);
            }
            HttpRequest request = new HttpRequest();
            data = request.post(actionName, encodeNafParams(mapParams));
        } catch (Exception e) {
            FLogger.Ex("fusion_sdk", e);
        }
        return data;
    }

    public static <T extends IResponse> T post(String channelName, String channelId, String channelVersion, String actionName, Map<String, String> parameters, Class<? extends IResponse> clz) {
        Map<String, String> mapParams = getHeadInfo(channelName, channelId, channelVersion);
        if (parameters != null) {
            mapParams.putAll(parameters);
        }

        return post(actionName, mapParams, clz);
    }


    /**
     * Only a successful reply that has both d and ts is decrypted. d is replaced in place, so the
     * same object is returned for every non-null input.
     */
    private static BaseResultInfo processResultInfo(BaseResultInfo resultInfo) {
        if (resultInfo == null)
            return null;
        if (resultInfo.getCode() != SUCCESS_CODE)
            return resultInfo;
        if (resultInfo.getData() == null)
            return resultInfo;
        if (!TextUtils.isEmpty(resultInfo.getData().getD())
                && !TextUtils.isEmpty(resultInfo.getData().getTs())) {
            String ctext = decodeResult(resultInfo.getData().getD(),
                    resultInfo.getData().getTs());
            FLogger.i("fusion_sdk", "ctext:" + ctext);
            resultInfo.getData().setD(ctext);
        }
        return resultInfo;
    }


    /**
     * Collects the same fields as getHeadInfo except advertising id and phone info, does not read
     * the stored imei, and uses the given context instead of the SDK's. oaid is always set to the
     * fixed constant.
     */
    public static Map<String, String> getHeadInfoWithoutPermission(Context context, String channelName, String channelId, String channelVersion) {
        Map<String, String> mapParams = new ParamsBuilder().setContext(context)
                .addParam(new AndroidBuildParams())
                .addParam(new AndroidIdParams())
                .addParam(new ApkinfoParams())
                .addParam(new DefaultParams())
                .addParam(new SdkParams())
                .addParam(new UtmaParams())
                .build();
        mapParams.put("channel", channelName);
        mapParams.put("oaid", "00000000000000000000000000000000");
        mapParams.put("channel_id", channelId);
        mapParams.put("platform_version", channelVersion);

        return mapParams;
    }


    public static Map<String, String> getHeadInfo(CommonInterface commonInterface) {
        return getHeadInfo(commonInterface.getChannelName(), String.valueOf(commonInterface.getChannelId()), commonInterface.getChannelVersion());
    }

    public static Map<String, String> getHeadInfo(String channelName, String channelId, String channelVersion) {
        Context context = SdknewstarGameSdk.getInstance().getContext();
        Map<String, String> mapParams = new ParamsBuilder().setContext(context)
                .addParam(new AndroidBuildParams())
                .addParam(new AdvertisingIdParams())
                .addParam(new AndroidIdParams())
                .addParam(new ApkinfoParams())
                .addParam(new DefaultParams())
                .addParam(new SdkParams())
                .addParam(new PhoneInfoParams())
                .addParam(new UtmaParams())
                .build();
        // The stored imei value also serves as oaid, and oaid falls back to the fixed constant
        // when imei is empty. The channel fields are put after build, so they replace any
        // same-named keys the builders produced.
        String imei = SpUtils.getSecureStringValue(context, "imei");
        mapParams.put("imei", imei);
        mapParams.put("oaid", imei.equals("") ? "00000000000000000000000000000000" : imei);
        mapParams.put("channel", channelName);
        mapParams.put("channel_id", channelId);
        mapParams.put("platform_version", channelVersion);

        return mapParams;
    }

    public static Map<String, String> encodeNafParams(
            Map<String, String> parameters) {
        // The whole map is serialized to one JSON string and encrypted, so the request form
        // carries only p and ts.
        String etext = GsonUtil.GsonToString(parameters);
        FLogger.v("fusion_sdk", "parameters before etext:" + etext);
        // ts is an MD5 over the current time, the hash code of that time's MD5 and ten random
        // numbers, so it differs per call. The key is then derived from ts alone, the same way
        // decodeResult derives it for replies.
        String timeOnce = "" + System.currentTimeMillis();
        StringBuffer tsbuf = new StringBuffer("");
        tsbuf.append(MD5Provider.md5string(timeOnce).hashCode());
        tsbuf.append(timeOnce);
        for (int i = 0; i < 10; i++) {
            tsbuf.append(Math.random() * 10);
        }
        String ts = MD5Provider.md5string(tsbuf.toString());
        String randomKey = MD5Provider.md5string(ts);
        String time = "" + System.currentTimeMillis();
        // getEncKey keeps at most 16 characters of the doubled randomKey and appends time. Cutting
        // the last 13 characters removes a 13-digit millisecond time again, so the key is just
        // that prefix.
        String encKey = getEncKey(randomKey + randomKey, time);
        String encParams = Encryption.encrypt(etext, encKey.substring(0,
                encKey.length() - 13));// 加密数据
        HashMap<String, String> encParamsMap = new HashMap<>();
        encParamsMap.put("p", encParams);
        encParamsMap.put("ts", ts);

        return encParamsMap;
    }

    private static String decodeResult(String etext, String ts) {
        String dtext = "";
        if (TextUtils.isEmpty(etext) || TextUtils.isEmpty(ts))
            return dtext;
        String randomKey = MD5Provider.md5string(ts);
        // The time appended here is stripped again by the substring below, so the key depends only
        // on ts and matches the one encodeNafParams builds from the same ts.
        String encKey = getEncKey(randomKey + randomKey, ""
                + System.currentTimeMillis());
        dtext = Encryption.decrypt(etext, encKey.substring(0,
                encKey.length() - 13));
        return dtext;
    }

    /**
     * Example: for a 64-character str and a 13-digit time, the loop stops after 16 characters and
     * returns those 16 followed by the 13 digits. A str shorter than 16 is copied whole.
     */
    public static String getEncKey(String str, String time) {
        try {
            int strLength = str.length();
            int length = strLength - 1;
            String returnStr = new String();
            for (int i = 0; i <= length && returnStr.length() < 16; i++) {
                char charAt = str.charAt(i);
                returnStr = returnStr + charAt;
            }
            return returnStr + time;
        } catch (Exception e) {
            FLogger.Ex("fusion_sdk", e);
            return "";
        }
    }
}
