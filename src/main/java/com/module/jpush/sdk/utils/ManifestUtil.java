/*
 * Reads int and string meta-data from the app's manifest. The first successful lookup stores the
 * package's meta-data Bundle in a static field, and later reads by any method come from that
 * cached Bundle. Both getMetaInt overloads and getMetaString share the same cache.
 */
package com.module.jpush.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class ManifestUtil {
	/**
	 * Stays null when the manifest has no meta-data, so every call then looks it up again.
	 */
	static Bundle metaData;

	public static int getMetaInt(Context context, String key) {
		return getMetaInt(context, key, 0);
	}

	/**
	 * def is returned when the key is absent, when the package lookup fails, or when there is no
	 * meta-data (the null Bundle throws and is caught).
	 */
	public static int getMetaInt(Context context, String key, int def) {
		if (metaData != null) {
			return metaData.getInt(key, def);
		}

		try {
			PackageManager manager = context.getPackageManager();
			ApplicationInfo applicationInfo = manager.getApplicationInfo(context
					.getPackageName(), PackageManager.GET_META_DATA);
			metaData = applicationInfo.metaData;
			return metaData.getInt(key, def);

		} catch (Exception e) {
			e.printStackTrace();
			return def;
		}

	}

	/**
	 * A missing key gives null from the Bundle, but a failed lookup gives "", so callers must
	 * handle both.
	 */
	public static String getMetaString(Context context, String key) {
		if (metaData != null) {
			return metaData.getString(key);
		}
		try {
			PackageManager manager = context.getPackageManager();
			ApplicationInfo applicationInfo = manager.getApplicationInfo(context
					.getPackageName(), PackageManager.GET_META_DATA);
			metaData = applicationInfo.metaData;
			return metaData.getString(key);

		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

	}
}
