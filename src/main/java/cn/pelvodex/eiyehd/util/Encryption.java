package cn.pelvodex.eiyehd.util;

/**
 * Text cipher of the account layer; the same one as the fusion layer's
 * com.pelvodex.kvyebc.utils.Encryption (AES, key = the UTF-8 bytes of the key string, so 16, 24
 * or 32 characters; cipher text in Base64).
 */
public class Encryption {

    /**
     * Delegates, so both layers produce the same cipher text for the same plain text and key.
     */
    public static String encrypt(String plain, String key) {
        return com.pelvodex.kvyebc.utils.Encryption.encrypt(plain, key);
    }

    /**
     * @return the plain text, or null when the cipher text or the key is not valid
     */
    public static String decrypt(String cipher, String key) {
        return com.pelvodex.kvyebc.utils.Encryption.decrypt(cipher, key);
    }
}
