/*
 * Hashes text with MD5 into a hex string, or returns null when the MD5 algorithm is unavailable.
 */
package com.pelvodex.kvyebc.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Provider {
    /**
     * MD5 of the UTF-8 bytes as 32 lowercase hex characters.
     */
    public static String md5string(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // The high nibble comes first, then the low one; the mask drops sign extension, so
                // byte 0x0A gives "0a" and byte -1 gives "ff". Each byte always yields two
                // characters.
                sb.append(Character.forDigit((b >> 4) & 0xF, 16));
                sb.append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            FLogger.Ex("fusion_utils", e);
            return null;
        }
    }
}
