/*
 * Reads and writes string, long and int values in one private SharedPreferences file named
 * overseas_user_shell, opened through the given context on each call. The int and long setters and
 * setString commit synchronously, while applyToSetString writes in the background. Getters return
 * "", 0 or 0 for absent keys.
 */
package com.pelvodex.kvyebc.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferencesUtil {
    private static final String USER_INFO = "overseas_user_shell";
    /**
     * Key name callers can pass to the string methods.
     */
    public static final String UUID = "UUID";

    /**
     * 线程同步方法
     */
    public static boolean setString(Context context, String key, String value) {
        SharedPreferences pre = context.getSharedPreferences(USER_INFO,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pre.edit();
        edit.putString(key, value);
        // commit writes to disk on the calling thread and reports whether the write succeeded.
        return edit.commit();
    }

    public static void applyToSetString(Context context, String key, String value) {
        SharedPreferences pre = context.getSharedPreferences(USER_INFO,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pre.edit();
        edit.putString(key, value);
        // apply updates the in-memory values at once and writes to disk in the background, with no
        // result.
        edit.apply();
    }

    public static String getString(Context context, String key) {
        SharedPreferences pre = context.getSharedPreferences(USER_INFO,
                Context.MODE_PRIVATE);
        return pre.getString(key, "");
    }

    public static void setLong(Context context, String key, long value) {
        SharedPreferences pre = context.getSharedPreferences(USER_INFO,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pre.edit();
        edit.putLong(key, value);
        // The commit result is discarded.
        edit.commit();
    }

    public static long getLong(Context context, String key) {
        SharedPreferences pre = context.getSharedPreferences(USER_INFO,
                Context.MODE_PRIVATE);
        return pre.getLong(key, 0);
    }

    public static void setInt(Context context, String key, int value) {
        SharedPreferences pre = context.getSharedPreferences(USER_INFO,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pre.edit();
        edit.putInt(key, value);
        edit.commit();
    }

    public static int getInt(Context context, String key) {
        SharedPreferences pre = context.getSharedPreferences(USER_INFO,
                Context.MODE_PRIVATE);
        // Reading a key stored with another type, such as a long, throws ClassCastException.
        return pre.getInt(key, 0);
    }
}
