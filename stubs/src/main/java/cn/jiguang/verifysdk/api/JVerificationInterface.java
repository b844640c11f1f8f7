// Stand-in for JVerification's JVerificationInterface (one-tap phone login). Init succeeds and verification is
// enabled; getToken and loginAuth answer at once with a token derived from the device's ANDROID_ID and the time,
// and the carrier (CM/CU/CT) read from the SIM operator code (CM when it is not a known one). There is no login
// page: loginAuth reports the page opened, the result, then the page closed when auto-finish is on.
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class JVerificationInterface {
    private static final String TAG = "JVerification";
    private static volatile boolean debugMode;
    private static volatile boolean initSuccess;
    private static volatile JVerifyUIConfig uiConfig;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context, RequestCallback<String> callback) {
        initSuccess = true;
        if (debugMode) Log.d(TAG, "init " + context.getPackageName());
        callback.onResult(8000, "init success");
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    public static boolean checkVerifyEnable(Context context) {
        // Always true here, while the real SDK returns false when the current network cannot do
        // one-tap verification.
        return true;
    }

    public static void getToken(Context context, int timeout, VerifyListener listener) {
        listener.onResult(2000, token(context), operator(context));
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
        uiConfig = config;
    }

    public static void loginAuth(Context context, LoginSettings settings, VerifyListener listener) {
        AuthPageEventListener events = settings.authPageEventListener;
        if (events != null) events.onEvent(2, "login activity started.");
        listener.onResult(6000, token(context), operator(context));
        if (events != null && settings.autoFinish) events.onEvent(1, "login activity closed.");
    }

    public static void dismissLoginAuthActivity(boolean needCloseAnim, RequestCallback<String> callback) {
        callback.onResult(0, "dismiss login auth activity");
    }

    private static String token(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = "jverify:" + androidId + ":" + System.currentTimeMillis();
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    private static String operator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String code = tm == null ? null : tm.getSimOperator();
        if ("46001".equals(code) || "46006".equals(code) || "46009".equals(code)) return "CU";
        if ("46003".equals(code) || "46005".equals(code) || "46011".equals(code)) return "CT";
        return "CM";
    }
}
