/*
 * Static helpers that convert objects to JSON and back with one shared Gson instance, logging
 * failures and returning null instead of throwing.
 */
package com.pelvodex.kvyebc.dfglll.cjzqim;

import com.google.gson.Gson;
import com.pelvodex.kvyebc.utils.FLogger;

public class GsonUtil {


    private static Gson gson = null;

    static {


    // gson is always null when this block runs, so the instance is always created.
    if (gson == null) {

        gson = new Gson();
    }

    }

    private GsonUtil() {

    }

    /**
     * Only writes a fixed message to the log.
     */
    public static void doNothing() {
        FLogger.e("无异议");
    }

    public static String GsonToString(Object o) {
        String gsonString = null;
        try {
            if (gson != null) {
                gsonString = gson.toJson(o);
            }
        } catch (Exception e) {
            FLogger.Ex("fusion_utils", e);
        }
        return gsonString;
    }

    /**
     * Returns null when parsing fails, after logging the exception.
     */
    public static <T> T GsonToBean(String gsonString, Class<T> cls) {
        T t = null;
        try {
            if (gson != null) {
                t = gson.fromJson(gsonString, cls);
            }
        } catch (Exception e) {
            FLogger.Ex("fusion_utils", e);
        }
        return t;
    }

}
