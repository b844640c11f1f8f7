package cn.pelvodex.eiyehd.util;

/**
 * AES encoding of small local files (the device-id file) and of the secure preference values.
 */
public class AesUtil {

    /**
     * Key of the local encoding only: 16 characters, so AES-128.
     */
    private static final String LOCAL_KEY = "pb_local_file_k1";

    /**
     * Uses the same fixed key as getDesString, so only getDesString reads the result back.
     */
    public String getEncString(String plain) {
        return Encryption.encrypt(plain, LOCAL_KEY);
    }

    /**
     * @return the plain text, or null when the text was not written by getEncString
     */
    public String getDesString(String cipher) {
        return Encryption.decrypt(cipher, LOCAL_KEY);
    }
}
