package cn.pelvodex.eiyehd.util;

public class StrUtil {

    /**
     * @return the characters at the even indexes (0, 2, 4 ...), e.g. 32 characters for the 64 of a
     * doubled MD5
     */
    public static String getEvenStr(String str) {
        StringBuilder builder = new StringBuilder();
        // For odd lengths the last character is kept, e.g. "abcde" gives "ace". A null str fails
        // at length().
        for (int i = 0; i < str.length(); i += 2) {
            builder.append(str.charAt(i));
        }
        return builder.toString();
    }
}
