package com.pelvodex.kvyebc.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding with the key string's UTF-8 bytes as the key (16 or 32 characters give
 * AES-128 or AES-256); the cipher text is Base64 without line breaks.
 */
public class Encryption {
    /**
     * ECB uses no IV, so the same plain text and key always give the same cipher text.
     */
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    /**
     * Returns null when the key is not a valid AES key.
     */
    public static String encrypt(String plain, String key) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The key must be 16, 24 or 32 bytes once encoded. Any other length, or a null
            // argument, throws and is turned into null below.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            FLogger.Ex("fusion_utils", e);
            return null;
        }
    }

    /**
     * Returns null on bad input: not Base64, wrong key or padding.
     */
    public static String decrypt(String cipherText, String key) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            // A string that is not Base64 makes decode throw IllegalArgumentException, which is
            // caught below.
            byte[] decrypted = cipher.doFinal(Base64.decode(cipherText, Base64.NO_WRAP));
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Exception e) {
            FLogger.Ex("fusion_utils", e);
            return null;
        }
    }
}
