package cn.pelvodex.eiyehd.util;

import android.content.Context;

import java.util.regex.Pattern;

public class Utils {

    /**
     * 4 to 20 letters, digits or underscores (guest names are up to 20 hex characters).
     */
    private static final Pattern USERNAME = Pattern.compile("^[A-Za-z0-9_]{4,20}$");
    /**
     * 6 to 20 visible ASCII characters, no spaces (guest passwords are 16 hex characters).
     */
    private static final Pattern PASSWORD = Pattern.compile("^[\\x21-\\x7E]{6,20}$");
    /**
     * Mainland mobile number: 11 digits starting with 1 and 3-9.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * Resident id card number: 15 digits, or 17 digits and a final digit or X.
     */
    private static final Pattern ID_NUMBER = Pattern.compile("^(\\d{15}|\\d{17}[\\dXx])$");

    public static int dp2px(Context context, int dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest, e.g. 3 dp at density 2.625 gives 7.875 +
        // 0.5 = 8.375, which becomes 8.
        return (int) (dp * scale + 0.5f);
    }

    public static boolean idNumberValidation(String idNumber) {
        // A null is rejected here rather than failing in the matcher. The final check character
        // may be X or x.
        return idNumber != null && ID_NUMBER.matcher(idNumber).matches();
    }

    public static boolean phoneValidation(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    public static boolean usernameValidationForLogin(String username) {
        return username != null && USERNAME.matcher(username).matches();
    }

    public static boolean passwordValidation(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }
}
