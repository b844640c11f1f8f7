package com.pelvodex.kvyebc.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

import java.io.File;
import java.util.Locale;

public class DevicesUtils {
    /**
     * Each entry ends with "/" because "su" is appended directly.
     */
    private static final String[] SU_DIRS = {"/system/bin/", "/system/xbin/", "/sbin/", "/system/sbin/",
            "/vendor/bin/", "/su/bin/"};

    /**
     * Language code of the default locale, e.g. "en".
     */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * The hardware (board/CPU) name reported by the build.
     */
    public static String getSimpleCpuInfo() {
        return Build.HARDWARE;
    }

    public static boolean hasLightSensorManager(Context context) {
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // False when the sensor service is missing or the device has no light sensor.
        return manager != null && manager.getDefaultSensor(Sensor.TYPE_LIGHT) != null;
    }

    /**
     * True when an su binary is present in one of the usual system directories.
     */
    public static boolean isSu() {
        for (String dir : SU_DIRS) {
            // Only checks that the file exists, not that it can be run.
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }
}
