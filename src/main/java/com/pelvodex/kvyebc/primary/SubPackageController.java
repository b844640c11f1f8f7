/*
 * Reports the installed package's contents to the server and passes on any restriction verdict.
 * check runs on a ThreadManager worker. collectInfo gathers MD5 certificate fingerprints and the
 * names of activities, services, providers and receivers, each sorted so the same package always
 * gives the same JSON. The full JSON is sent as "data", with an MD5 of that JSON minus the
 * signature entry as "md". If the reply carries a restrict_package object, its res_status and
 * message go to the Listener on the worker thread.
 */
package com.pelvodex.kvyebc.primary;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.text.TextUtils;

import com.pelvodex.kvyebc.ThreadManager;
import com.pelvodex.kvyebc.bean.BaseResultInfo;
import com.pelvodex.kvyebc.urlRequest.ApiModel;
import com.pelvodex.kvyebc.urlRequest.PolymerUrls;
import com.pelvodex.kvyebc.utils.MD5Provider;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubPackageController {
    /**
     * May be null; check then still posts the request but skips the callback.
     */
    Listener listener;

    /**
     * Called with the server's res_status (0 when absent) and message ("" when absent).
     */
    public interface Listener {
        void onRestrict(int data, String msg);
    }

    public SubPackageController(Listener listener) {
        this.listener = listener;
    }

    /**
     * Returns at once. A missing package info, a null response, missing data or d, or an empty
     * restrict_package each end quietly without calling the listener.
     */
    public void check(Context context, String channelName, String channelId, String channelVersion) {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                JSONObject data = collectInfo(context);
                if (null == data) {
                    return;
                }


                final Map<String, String> params = new HashMap<>();
                // "data" is captured as a string before the signature key is removed, so it still
                // contains the signatures.
                params.put("data", data.toString());

                //md5
                data.remove("signature");
                String md5hex = MD5Provider.md5string(data.toString());
                // A null digest is sent as an empty "md" instead of leaving the key out.
                md5hex = (null == md5hex) ? "" : md5hex;
                params.put("md", md5hex);
                String url = PolymerUrls.getInstance().getUrl(3, "init", "restrict_package");
                BaseResultInfo initResult = ApiModel.post(channelName, channelId, channelVersion, url, params, BaseResultInfo.class);
                if (null == initResult) {
                    return;
                }

                if (null == initResult.getData()) {
                    return;
                }

                if (null == initResult.getData().getD()) {
                    return;
                }
                try {
                    JSONObject resultData = new JSONObject(initResult.getData().getD());
                    String info = resultData.optString("restrict_package", "");
                    if (!TextUtils.isEmpty(info)) {
                        // restrict_package is a JSON string inside d, so it is parsed a second
                        // time.
                        JSONObject o2 = new JSONObject(info);
                        int status = o2.optInt("res_status", 0);
                        String msg = o2.optString("message", "");

                        if (null != listener)
                            listener.onRestrict(status, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Returns null only when the package lookup fails; otherwise all five keys are written, with
     * an empty array for any component type the package does not declare.
     */
    private JSONObject collectInfo(Context context) {
        PackageManager mgr = context.getPackageManager();
        PackageInfo packageInfo = null;

        try {
            packageInfo = mgr.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES | PackageManager.GET_ACTIVITIES | PackageManager.GET_CONFIGURATIONS |
                            PackageManager.GET_META_DATA | PackageManager.GET_PROVIDERS | PackageManager.GET_RECEIVERS
                            | PackageManager.GET_SERVICES
            );
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (null == packageInfo) return null;
        JSONObject jsonObject = new JSONObject();
        JSONArray signatureList = new JSONArray();
        if (null != packageInfo.signatures) {
            String[] array = new String[packageInfo.signatures.length];
            // The array is filled back to front, but the sort below makes the fill order
            // irrelevant; sorted order keeps the JSON and its digest stable from call to call.
            for (int i = packageInfo.signatures.length - 1; i >= 0; --i) {
                String signature = getSignatureString(packageInfo.signatures[i], "MD5");
                array[i] = signature;
            }
            Arrays.sort(array);
            for (int i = 0; i < array.length; ++i) {
                signatureList.put(array[i]);
            }
        }

        //预防服务乱序
        JSONArray activityList = new JSONArray();
        if (null != packageInfo.activities) {
            String[] array = new String[packageInfo.activities.length];
            for (int i = packageInfo.activities.length - 1; i >= 0; --i) {
                ActivityInfo activityInfo = packageInfo.activities[i];
                array[i] = activityInfo.name;
            }
            Arrays.sort(array);
            for (int i = 0; i < array.length; ++i) {
                activityList.put(array[i]);
            }
        }

        //预防服务乱序
        JSONArray serviceList = new JSONArray();
        if (null != packageInfo.services) {
            String[] array = new String[packageInfo.services.length];
            for (int i = packageInfo.services.length - 1; i >= 0; --i) {
                ServiceInfo serviceInfo = packageInfo.services[i];
                array[i] = serviceInfo.name;
            }
            Arrays.sort(array);
            for (int i = 0; i < array.length; ++i) {
                serviceList.put(array[i]);
            }
        }

        //预防服务乱序
        JSONArray providersList = new JSONArray();
        if (null != packageInfo.providers) {
            String[] array = new String[packageInfo.providers.length];
            for (int i = packageInfo.providers.length - 1; i >= 0; --i) {
                ProviderInfo providersInfo = packageInfo.providers[i];
                array[i] = providersInfo.name;
            }
            Arrays.sort(array);
            for (int i = 0; i < array.length; ++i) {
                providersList.put(array[i]);
            }
        }
        //预防服务乱序
        JSONArray receiversList = new JSONArray();
        if (null != packageInfo.receivers) {
            String[] array = new String[packageInfo.receivers.length];
            for (int i = packageInfo.receivers.length - 1; i >= 0; --i) {
                ActivityInfo activityInfo = packageInfo.receivers[i];
                array[i] = activityInfo.name;
            }
            Arrays.sort(array);
            for (int i = 0; i < array.length; ++i) {
                receiversList.put(array[i]);
            }
        }

        try {
            jsonObject.put("activities", activityList);
            jsonObject.put("providers", providersList);
            jsonObject.put("receivers", receiversList);
            jsonObject.put("services", serviceList);
            jsonObject.put("signature", signatureList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Hashes the raw certificate bytes with the named algorithm and writes each byte as two
     * lowercase hex digits; it returns "error!" if the algorithm is not available. Example: MD5's
     * 16 digest bytes give a 32-character string.
     */
    public static String getSignatureString(Signature sig, String type) {
        byte[] hexBytes = sig.toByteArray();
        String fingerprint = "error!";
        try {
            MessageDigest digest = MessageDigest.getInstance(type);
            if (digest != null) {
                byte[] digestBytes = digest.digest(hexBytes);
                StringBuilder sb = new StringBuilder();
                for (byte digestByte : digestBytes) {
                    // OR-ing with 0x100 forces three hex digits, so substring(1,3) keeps a leading
                    // zero: byte 0x0A gives "10a" and then "0a". Masking with 0xFF first stops
                    // negative bytes from sign-extending.
                    sb.append(Integer.toHexString((digestByte & 0xFF) | 0x100).substring(1, 3));
                }
                fingerprint = sb.toString();
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return fingerprint;
    }

}
