/*
 * Reads this app's manifest meta-data and caches the Bundle in a static field that every getter
 * shares. Once a non-null Bundle is loaded, later calls skip the PackageManager. Each getter
 * returns its default, or "", when the lookup fails.
 */
package com.pelvodex.kvyebc.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class ManifestUtil {
	/**
	 * Package-private and static. It stays null when the app declares no meta-data, so each call
	 * then asks the PackageManager again.
	 */
	static Bundle metaData;

	public static int getMetaInt(Context context, String key) {
		return getMetaInt(context, key, 0);
	}

	public static int getMetaInt(Context context, String key, int def) {
		if (metaData != null) {
			return metaData.getInt(key, def);
		}

		try {
			PackageManager manager = context.getPackageManager();
			ApplicationInfo applicationInfo = manager.getApplicationInfo(context
					.getPackageName(), PackageManager.GET_META_DATA);
			metaData = applicationInfo.metaData;
			// When the app has no meta-data, metaData is null and this line throws
			// NullPointerException, which the catch turns into def.
			return metaData.getInt(key, def);

		} catch (Exception e) {
			e.printStackTrace();
			return def;
		}

	}

	public static String getMetaString(Context context, String key) {
		if (metaData != null) {
			// Bundle.getString returns null for an absent key or for a value that is not a String,
			// while a failure in the lookup returns "".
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

	public static boolean getMetaBoolean(Context context, String key, boolean def) {
		if (metaData != null) {
			return metaData.getBoolean(key, def);
		}
		try {
			PackageManager manager = context.getPackageManager();
			ApplicationInfo applicationInfo = manager.getApplicationInfo(context
					.getPackageName(), PackageManager.GET_META_DATA);
			metaData = applicationInfo.metaData;
			return metaData.getBoolean(key, def);

		} catch (Exception e) {
			e.printStackTrace();
			return def;
		}

	}

	/**
	 * Returns the value as text whatever its type, since a value made only of digits is stored as
	 * a number; "" when the key is absent or cannot be read.
	 */
	public static String getMetaMsg(Context context, String key) {
		try {
			if (metaData == null) {
				PackageManager manager = context.getPackageManager();
				ApplicationInfo applicationInfo = manager.getApplicationInfo(context
						.getPackageName(), PackageManager.GET_META_DATA);
				metaData = applicationInfo.metaData;
			}
			Object value = metaData.get(key);
			// A digits-only value such as 123 is stored as an Integer, and String.valueOf turns it
			// back into "123".
			return value == null ? "" : String.valueOf(value);

		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

	}

	/**
	 * The app's versionName, or "" when it cannot be read.
	 */
	public static String getVersionName(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
