/*
 * Stores and reads simple typed values in one private SharedPreferences file, and a second method
 * reads strings from a separate file. Each setter writes with commit, which blocks until the value
 * is saved. getPreferences returns null for a null context, but only setStringValue and
 * getStringValue check for that; the other methods use the result directly.
 */
package com.module.jpush.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

public class SpUtils {

    private static SharedPreferences getPreferences(Context context) {
        if (context == null) {
            return null;
        }
        // MODE_PRIVATE keeps the file readable by this app only.
        return context.getSharedPreferences("welrivel_sdk_sp", Activity.MODE_PRIVATE);
    }

    public static void setIntValue(Context ct, String key, int value) {
        SharedPreferences sp = getPreferences(ct);
        Editor editor = sp.edit();
        editor.putInt(key, value);
        // commit writes synchronously and returns a success flag, which is ignored here, as in the
        // other setters.
        editor.commit();
    }

    public static void setLongValue(Context ct, String key, long value) {
        SharedPreferences sp = getPreferences(ct);
        Editor editor = sp.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static long getLongValue(Context ct, String key) {
        SharedPreferences sp = getPreferences(ct);
        // Missing keys read as 0; the int and boolean getters likewise default to 0 and false.
        return sp.getLong(key, 0);
    }

    public static void setStringValue(Context ct, String key, String value) {
        SharedPreferences sp = getPreferences(ct);
        // A null or empty value is skipped, so an earlier stored string is not overwritten or
        // cleared by "".
        if (sp == null || TextUtils.isEmpty(value)) {
            return;
        }
        Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }


    public static void setBooleanValue(Context ct, String key, Boolean value) {
        SharedPreferences sp = getPreferences(ct);
        Editor editor = sp.edit();
        // The Boolean parameter is unboxed here, so a null value throws NullPointerException.
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static Boolean getBooleanValue(Context ct, String key) {
        SharedPreferences sp = getPreferences(ct);
        return sp.getBoolean(key, false);
    }


    public static int getIntValue(Context ct, String key) {
        SharedPreferences sp = getPreferences(ct);
        return sp.getInt(key, 0);
    }



    public static String getStringValue(Context ct, String key) {
        SharedPreferences sp = getPreferences(ct);
        if (sp == null) {
            return "";
        }
        // Missing keys and a null context both give "", so callers cannot tell an absent key from
        // a stored empty string.
        return sp.getString(key, "");
    }

    public static String getBaseString(Context ct, String key) {
        // Reads from a different preferences file than the other methods and does not check ct for
        // null.
        SharedPreferences sp = ct.getSharedPreferences("bqi_user_shell", Activity.MODE_PRIVATE);
        return sp.getString(key, "");
    }


}
