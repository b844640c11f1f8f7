/*
 * Gathers device identifiers and traits into one process-wide instance, created lazily from the
 * application context with double-checked locking. The constructor runs collectMachineInformation
 * once, which fills the fields that toString reports. Most public getters recompute their value or
 * reread SharedPreferences on each call. utma, UUID and oaid are stored in SharedPreferences, so a
 * stored utma is reused on later launches. IMEI, IMSI, MAC, the emulator flag and location come
 * back as fixed values.
 */
package com.pelvodex.kvyebc.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.UUID;

public class PhoneInfo {
	/**
	 * volatile lets the double-checked locking in getInstance publish a fully constructed instance
	 * to other threads.
	 */
	private static volatile PhoneInfo instance;
	/**
	 * Static and set only by the constructor, so the first caller's context is the one used from
	 * then on.
	 */
	private static Context context;
	private String IMEI = "";
	private String OAID = "";
	private String IMSI = "ffffffffffffffff";
	private String operatCodeStr = "1";// 运营商
	public static String android_Id = "";
	private String resolution = "";
	private String mac = "";
	private String isEmulator = "0";
	private String isRoot = "0";
	private String serialNumber = "";
	private String utma = "";
	private String deviceInfo = "";
	private String abi = "[]";
	private String uuidstr;

	public static PhoneInfo getInstance(final Context _context) {
		if (instance == null) {
			synchronized (PhoneInfo.class) {
				if (instance == null) {
					instance = new PhoneInfo(_context);
				}
			}
		}
		return instance;
	}

	public void setOAID(String OAID) {
		this.OAID = OAID;
	}

	public String getLocation() {
		return "0,0";
	}

	public String getNetWorkType() {
		return "" + NetWorkUtils.getNetworkType(context);
	}

	private PhoneInfo(final Context _context) {
		// The application context is kept so that this static reference does not hold on to an
		// Activity.
		context = _context.getApplicationContext();

		collectMachineInformation();
	}

	private void collectMachineInformation() {
		// A SecurityException skips only the rest of these four reads, and the steps after the
		// catch still run.
		try {
			android_Id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			IMEI = getIMEI();
			OAID = getOAID();
			IMSI = getIMSI();
		} catch (SecurityException se) {
			FLogger.Ex("fusion_utils", se);
		}
		// IMSI is fixed to the all-f string, so no prefix matches and this becomes "4".
		operatCodeStr = "" + getOperator();
		resolution = getResolution();
		serialNumber = getSerialNumber();
		mac = getMac();
		isEmulator = "0";
		deviceInfo = getDeviceInfo();
		utma = getUtma();
		uuidstr = getUUID();
	}

	/**
	 * Returns the stored value if there is one. Otherwise it takes IMEI, then Android ID, then the
	 * stored UUID as its seed, whichever is non-empty first. It builds a UUID from that seed's
	 * hash and Build.SERIAL's hash, takes the MD5 of it, and stores the result.
	 */
	public String getUtma() {
		utma = SharePreferencesUtil.getString(context, "utma");
		if (!TextUtils.isEmpty(utma)) {
			return utma;
		}
		// getIMEI always returns "", so Android ID is in practice the first seed used.
		String deviceId = getIMEI();

		if (TextUtils.isEmpty(deviceId)) {
			deviceId = getAndroidId();
		}

		if (TextUtils.isEmpty(deviceId)) {
			deviceId = getUUID();
		}

		UUID deviceUuid = new UUID(deviceId.hashCode(), ((long) Build.SERIAL.hashCode()));

		utma = MD5Provider.md5string(deviceUuid.toString());
		SharePreferencesUtil.applyToSetString(context, "utma", utma);
		return utma;
	}

	/**
	 * Builds one digit per Build field from its length mod 10, for 13 digits in all. For example,
	 * a BRAND of "google" adds "6". Any exception, such as a null field, leaves the result at
	 * "11".
	 */
	public String getDeviceInfo() {
		String info = "11";
		try {
			String built = "";
			built = built + Build.BOARD.length() % 10;
			built = built + Build.BRAND.length() % 10;
			built = built + Build.DEVICE.length() % 10;
			built = built + Build.DISPLAY.length() % 10;
			built = built + Build.HOST.length() % 10;
			built = built + Build.ID.length() % 10;
			built = built + Build.MANUFACTURER.length() % 10;
			built = built + Build.MODEL.length() % 10;
			built = built + Build.PRODUCT.length() % 10;
			built = built + Build.TAGS.length() % 10;
			built = built + Build.TYPE.length() % 10;
			built = built + Build.USER.length() % 10;
			// On API 22 and above the length of the bracketed list is used, so "[arm64-v8a]" (11
			// characters) adds "1".
			if (Build.VERSION.SDK_INT > 21) {
				built = built + Arrays.toString(Build.SUPPORTED_ABIS).length() % 10;
			} else {
				built = built + Build.CPU_ABI.length() % 10;
			}
			info = built;

		} catch (Exception e) {
			FLogger.e("fusion_utils", e.getMessage());
		}
		return info;
	}

	public String isEmulator() {

		return "0";
	}

	/**
	 * The field is set to "1" when root is detected but is never reset to "0".
	 */
	public boolean isRoot() {
		if (hasTestKeys() || hasSuperuserApk() || DevicesUtils.isSu()) {
			isRoot = "1";
			return true;
		}
		return false;
	}

	/**
	 * 检查系统是否使用test-keys签名
	 */
	public boolean hasTestKeys() {
		String tags = Build.TAGS;
		return tags != null && tags.contains("test-keys");

	}

	/**
	 * 检查Superuser.apk文件是否存在
	 */
	public boolean hasSuperuserApk() {
		try {
			if ((new File("/system/app/Superuser.apk")).exists()) {
				return true;
			}
		} catch (Exception e) {
			FLogger.e("fusion_utils", e.getMessage());
		}
		return false;
	}

	public static String getIMEI() {
		return "";
	}

	public String getIMSI() {
		return "ffffffffffffffff";
	}

	public String getOAID() {
		String oaid = SharePreferencesUtil.getString(context, "oaid");
		if (!TextUtils.isEmpty(oaid)) {
			return oaid;
		}
		return "";
	}

	/**
	 * The first prefix group that matches decides the code. An empty IMSI or no match gives OTHER
	 * (4).
	 */
	public int getOperator() {
		Oper operator = Oper.OTHER;
		if (TextUtils.isEmpty(IMSI))
			;
		else {

			if (IMSI.startsWith("46000") || IMSI.startsWith("46002") || IMSI.startsWith("46007")
					|| IMSI.startsWith("46020"))
				operator = Oper.CHINA_MOBILE; // 国内移动
			else if (IMSI.startsWith("46001") || IMSI.startsWith("46006") || IMSI.startsWith("46009"))
				operator = Oper.CHINA_UNI; // 国内联通
			else if (IMSI.startsWith("46003") || IMSI.startsWith("46005") || IMSI.startsWith("46011"))
				operator = Oper.CHCHINATELE; // 国内电信
		}

		return operator.getCode();
	}

	/**
	 * Puts the longer side first, so a screen 1080 wide and 2340 tall gives "2340x1080".
	 */
	public String getResolution() {
		try {
			int width = UIUtil.getScreenWidth(context);
			int height = UIUtil.getScreenHeight(context);
			if (height < width)
				return width + "x" + height;
			else
				return height + "x" + width;
		} catch (Exception e) {
			FLogger.e("fusion_utils", e.getMessage());
			return "0x0";
		}
	}

	public String getMac() {

		return "02:00:00:00:00:00";
	}

	/**
	 * Reads the ro.serialno system property through reflection on SystemProperties.get. Any
	 * reflection failure logs and returns null.
	 */
	public String getSerialNumber() {
		String serial = null;

		try {
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class);
			serial = (String) get.invoke(c, "ro.serialno");
		} catch (Exception e) {
			FLogger.e("fusion_utils", e.getMessage());
			return null;
		}
		return serial;

	}

	public String getImei() {
		if (TextUtils.isEmpty(IMEI)) {
			IMEI = getIMEI();
		}
		return IMEI;
	}

	public String getAndroidId() {
		// The static field is shared by every caller and is reread only while it is empty.
		if (TextUtils.isEmpty(android_Id)) {
			android_Id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return android_Id;
	}

	/**
	 * Also stores the result in abi, for example "[arm64-v8a, armeabi-v7a]".
	 */
	public String getAbi() {

		if (Build.VERSION.SDK_INT >= 21) {
			abi = Arrays.toString(Build.SUPPORTED_ABIS);
		} else {
			abi = Arrays.toString(new String[] { Build.CPU_ABI });
		}
		return abi;
	}

	public String getUUID() {
		String uuid = SharePreferencesUtil.getString(context, "UUID");
		if (TextUtils.isEmpty(uuid)) {
			// Dashes are removed, leaving 32 hex characters. The value is reused while the stored
			// copy is non-empty.
			uuid = UUID.randomUUID().toString().replace("-", "");
			SharePreferencesUtil.applyToSetString(context, "UUID", uuid);
		}
		return uuid;
	}

	@Override
	public String toString() {
		// The network type is queried fresh on each call, while the other fields show values from
		// construction time.
		return "PhoneInfo [ androidLevel=" + Build.VERSION.SDK_INT + ", androidVersion=" + Build.VERSION.RELEASE + ", IMEI=" + IMEI + ", OAID=" + OAID + ", IMSI=" + IMSI + ", operatCodeStr=" + operatCodeStr + ", android_Id=" + android_Id + ", resolution=" + resolution + ", mac=" + mac + ", isEmulator=" + isEmulator + ", isRoot=" + isRoot + ", serial=" + Build.SERIAL + ", serialNumber=" + serialNumber
				+ " Location:" + getLocation() + " NetWorkType:" + getNetWorkType() + " uuid:" + uuidstr + " brand="+Build.BRAND+" modle:"+Build.MODEL+"]";
	}

	/**
	 * Its codes 1 to 4 are what getOperator returns and what becomes operatCodeStr.
	 */
	enum Oper {
		CHINA_MOBILE(1), // 国内移动
		CHINA_UNI(2), // 国内联通
		CHCHINATELE(3), // 国内电信
		OTHER(4);
		int code;

		Oper(final int code) {
			this.code = code;
		}

		protected int getCode() {
			return code;
		}
	}
}
