/*
 * Keeps one shared Gson instance, created once in the static initializer, and uses it to convert
 * objects to JSON and back. Both methods log any exception under the "fusion_utils" tag and return
 * null instead of throwing.
 */
package com.pelvodex.kvyebc.utils;

import com.google.gson.Gson;

public class GsonUtil {

	private static Gson gson = null;
	static {
		if (gson == null) {
			gson = new Gson();
		}
	}

	private GsonUtil() {

	}

	/**
	 * 转成json
	 */
	public static String GsonToString(Object object) {
		String gsonString = null;
		try {
			if (gson != null) {
				gsonString = gson.toJson(object);
			}
		} catch (Exception e) {
			FLogger.Ex("fusion_utils", e);
		}
		return gsonString;
	}

	/**
	 * 转成bean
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
