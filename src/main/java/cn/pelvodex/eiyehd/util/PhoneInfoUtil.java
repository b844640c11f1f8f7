package cn.pelvodex.eiyehd.util;

import android.content.Context;
import android.text.TextUtils;

import cn.pelvodex.eiyehd.ThreadManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.pelvodex.kvyebc.utils.PhoneInfo;

/**
 * Device values of the account layer, read through the fusion layer's PhoneInfo.
 */
public class PhoneInfoUtil {

    /**
     * @return the network type as PhoneInfo reports it
     */
    public static String getNet(Context context) {
        return PhoneInfo.getInstance(context).getNetWorkType();
    }

    /**
     * Reads the Google advertising id on a worker thread and stores it as the secure value "imei".
     * Nothing is stored when the user limits ad tracking or the id cannot be read.
     */
    public static void setGgAdId(Context context) {
        // The application context is kept instead of the caller's, so a worker still running after
        // an activity closes does not hold that activity.
        final Context appContext = context.getApplicationContext();
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // getAdvertisingIdInfo blocks and may not be called on the main thread, hence
                    // the worker. Its failures end in the catch below.
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(appContext);
                    if (!info.isLimitAdTrackingEnabled() && !TextUtils.isEmpty(info.getId())) {
                        SpUtils.setSecureStringValue(appContext, "imei", info.getId());
                    }
                } catch (Exception e) {
                    Logger.d("advertising id not read: " + e.getMessage());
                }
            }
        });
    }

    /**
     * @return the Android id, or else the UUID PhoneInfo keeps for the device
     */
    public static String getDeviceCode(Context context) {
        PhoneInfo phoneInfo = PhoneInfo.getInstance(context);
        String androidId = phoneInfo.getAndroidId();
        // The UUID fallback covers devices that report a null or empty Android id.
        return TextUtils.isEmpty(androidId) ? phoneInfo.getUUID() : androidId;
    }

    /**
     * @return the screen size as "longer x shorter" in pixels, e.g. "2340x1080"
     */
    public static String getDisplay(Context context) {
        return PhoneInfo.getInstance(context).getResolution();
    }
}
