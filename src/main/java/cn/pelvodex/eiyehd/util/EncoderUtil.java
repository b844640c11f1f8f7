package cn.pelvodex.eiyehd.util;

import com.pelvodex.kvyebc.utils.MD5Provider;

/**
 * Thin wrapper so the account layer hashes exactly as the fusion layer does.
 */
public class EncoderUtil {

    /**
     * @return the MD5 of the text as 32 lowercase hex characters (the fusion layer's MD5Provider)
     */
    public static String encodeByMD5(String text) {
        return MD5Provider.md5string(text);
    }
}
