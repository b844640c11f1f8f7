/*
 * Reads meta-data values from the app's manifest. The application meta-data Bundle is loaded once
 * and cached in a static field shared by the int and string readers, so whichever is called first
 * fills the cache for both.
 */
package com.valtato.monitor.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class ManifestUtil {
    static Bundle metaData;

    public static int getMetaInt(Context context, String key) {
        return getMetaInt(context, key, 0);
    }

    /**
     * With no meta-data in the manifest, info.metaData is null, so getInt throws, the stack trace
     * is printed and defaultValue is returned; the cache stays null, so the next call tries the
     * load again.
     */
    public static int getMetaInt(Context context, String key, int defaultValue) {
        if (metaData != null) {
            return metaData.getInt(key, defaultValue);
        }

        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            metaData = info.metaData;
            return metaData.getInt(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static String getMetaString(Context context, String key) {
        if (metaData != null) {
            // A cache hit returns null for a missing key or a non-string value, while a failed
            // load returns an empty string, so callers can see either.
            return metaData.getString(key);
        }

        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            metaData = info.metaData;
            return metaData.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
