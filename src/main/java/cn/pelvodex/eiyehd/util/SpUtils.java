package cn.pelvodex.eiyehd.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.pelvodex.kvyebc.utils.SharePreferencesUtil;

/**
 * All values share one private preferences file; every getter returns 0, false or "" when the key
 * is missing. getString reads the fusion layer's file instead (where PhoneInfo keeps "utma").
 */
public class SpUtils {

    private static SharedPreferences getPreferences(Context context) {
        // A null Context yields null here; only the string setters and getters check for it, the
        // others fail on a null Context.
        if (context == null) {
            return null;
        }
        // Renaming this file loses every value saved under the old name.
        String name = "welrivel_sdk_sp";
        return context.getSharedPreferences(name, Activity.MODE_PRIVATE);
    }

    public static void setIntValue(Context context, String key, int value) {
        SharedPreferences sp = getPreferences(context);
        Editor editor = sp.edit();
        editor.putInt(key, value);
        // commit() writes synchronously and blocks the calling thread until the file is saved.
        editor.commit();
    }

    public static void setStringValue(Context context, String key, String value) {
        SharedPreferences sp = getPreferences(context);
        // Empty or null values are skipped rather than stored, so an existing value cannot be
        // cleared through this method.
        if (sp == null || TextUtils.isEmpty(value)) {
            return;
        }
        Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }


    public static void setBooleanValue(Context context, String key, Boolean value) {
        SharedPreferences sp = getPreferences(context);
        Editor editor = sp.edit();
        // A null Boolean fails here when it is unboxed for putBoolean.
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Boxed return type, but never null: a missing key gives false.
     */
    public static Boolean getBooleanValue(Context context, String key) {
        SharedPreferences sp = getPreferences(context);
        return sp.getBoolean(key, false);
    }

    public static boolean getBooleanValue(Context context, String key, boolean defValue) {
        SharedPreferences sp = getPreferences(context);
        return sp.getBoolean(key, defValue);
    }


    /**
     * A missing key and a stored 0 both read as 0.
     */
    public static int getIntValue(Context context, String key) {
        SharedPreferences sp = getPreferences(context);
        return sp.getInt(key, 0);
    }



    public static String getStringValue(Context context, String key) {
        SharedPreferences sp = getPreferences(context);
        if (sp == null) {
            return "";
        }
        // A missing key gives "", so callers test with isEmpty rather than for null.
        return sp.getString(key, "");
    }

    /**
     * Reads the fusion layer's preferences file (SharePreferencesUtil); "" when the key is missing.
     */
    public static String getString(Context context, String key) {
        return SharePreferencesUtil.getString(context, key);
    }

    /**
     * Stores the value AES-encoded (AesUtil) rather than as plain text.
     */
    public static void setSecureStringValue(Context context, String key, String value) {
        SharedPreferences sp = getPreferences(context);
        // Unlike setStringValue, an empty value is still encoded and stored. Only null is skipped.
        if (sp == null || value == null) {
            return;
        }
        Editor editor = sp.edit();
        editor.putString(key, new AesUtil().getEncString(value));
        editor.commit();
    }

    /**
     * @return the value stored by setSecureStringValue, or "" (never null) when the key is missing
     * or its value cannot be decoded
     */
    public static String getSecureStringValue(Context context, String key) {
        SharedPreferences sp = getPreferences(context);
        if (sp == null) {
            return "";
        }
        String encoded = sp.getString(key, "");
        // Nothing stored, so decoding is skipped.
        if (TextUtils.isEmpty(encoded)) {
            return "";
        }
        String value = new AesUtil().getDesString(encoded);
        // A value that cannot be decoded reads as "", the same as a missing key.
        return value == null ? "" : value;
    }


}
