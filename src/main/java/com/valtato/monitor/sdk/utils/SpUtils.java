/*
 * Stores and reads int, long, boolean and string values in one private SharedPreferences file,
 * writing each change with a blocking commit. Missing keys read back as 0, false or an empty
 * string.
 */
package com.valtato.monitor.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class SpUtils {
    /**
     * Returns null for a null context. Only the two string methods check for that; the other
     * methods call into the result directly and throw NullPointerException.
     */
    private static SharedPreferences getPreferences(Context context) {
        return context != null ? context.getSharedPreferences("welrivel_sdk_sp", Context.MODE_PRIVATE) : null;
    }

    public static void setIntValue(Context context, String key, int value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static void setLongValue(Context context, String key, long value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static long getLongValue(Context context, String key) {
        return getPreferences(context).getLong(key, 0);
    }

    public static void setStringValue(Context context, String key, String value) {
        SharedPreferences spf = getPreferences(context);
        if (spf == null) {
            return;
        }
        // Null or empty values are not written, so an earlier stored string stays in place and
        // this method cannot clear a key.
        if (!TextUtils.isEmpty(value)) {
            SharedPreferences.Editor editor = spf.edit();
            editor.putString(key, value);
            editor.commit();
        }

    }

    /**
     * Because the value is a Boolean object, a null value throws when it is unboxed for
     * putBoolean.
     */
    public static void setBooleanValue(Context context, String key, Boolean value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static Boolean getBooleanValue(Context context, String key) {
        return getPreferences(context).getBoolean(key, false);
    }

    public static int getIntValue(Context context, String key) {
        return getPreferences(context).getInt(key, 0);
    }

    public static String getStringValue(Context context, String key) {
        SharedPreferences spf = getPreferences(context);
        if (spf == null) {
            return "";
        }
        return spf.getString(key, "");
    }
}
