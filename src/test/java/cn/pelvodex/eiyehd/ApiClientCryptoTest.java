/*
 * Checks that an encrypted server answer decrypts back to the plain JSON, once through
 * ApiClient.decryptResponseResult and once through the account presenter's decryptResult. envelope
 * builds the encrypted body with JDK classes only, so the expected key rule comes from this test
 * and not from the code under test. On the presenter path, a nonzero code must yield false with
 * the server's msg instead of the decrypted text.
 */
package cn.pelvodex.eiyehd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import cn.pelvodex.eiyehd.ui.account.BaseAccountPresenter;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Issue 5: the account layer's answer decryption. The envelope is made here with plain JDK code
 * by the server's rule: key = the even-index chars of md5hex(ts) twice (32 chars, AES-256/ECB),
 * data.d = Base64 of the cipher text.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiClientCryptoTest {
    /**
     * The text mixes non-ASCII characters with +, /, = and &, so a decrypt that mangles UTF-8 or
     * URL-decodes the Base64 would fail the equality.
     */
    private static final String PLAIN = "{\"user_id\":\"s-1\",\"name\":\"0f1e2d3c\",\"msg\":\"é+/=&中\"}";

    private static String envelope(int code, String msg, String plain, String ts) throws Exception {
        // %032x pads with zeros because BigInteger drops leading zero digits; an md5 starting with
        // 0x0a would otherwise give 31 hex chars.
        String md5 = String.format("%032x", new BigInteger(1,
                MessageDigest.getInstance("MD5").digest(ts.getBytes(StandardCharsets.UTF_8))));
        StringBuilder key = new StringBuilder();
        // Taking i = 0, 2, …, 62 from md5 + md5 picks the even-index chars of each copy, so a
        // digest starting "a1b2c3" yields a key starting "abc" whose 16 chars repeat, 32 ASCII
        // bytes for AES-256.
        for (int i = 0; i < 64; i += 2) key.append((md5 + md5).charAt(i));
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.toString().getBytes(StandardCharsets.UTF_8), "AES"));
        String d = Base64.getEncoder().encodeToString(aes.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        // The resulting shape is {"code","msg","data":{"d","ts"}}; ts is sent in the clear so the
        // receiver can derive the same key.
        return new JSONObject().put("code", code).put("msg", msg)
                .put("data", new JSONObject().put("d", d).put("ts", ts)).toString();
    }

    @Test
    public void apiClientDecryptsAnswerWithKeyDerivedFromTs() throws Exception {
        ApiClient client = ApiClient.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(PLAIN, client.decryptResponseResult(envelope(0, "", PLAIN, "1718000000")));
    }

    @Test
    public void presenterDecryptsOnlySuccessfulAnswers() throws Exception {
        Presenter presenter = new Presenter();
        // A non-numeric ts such as "ab12" works too, because ts is hashed as text.
        Pair<Boolean, String> ok = presenter.decrypt(envelope(0, "", PLAIN, "ab12"));
        assertTrue(ok.first);
        assertEquals(PLAIN, ok.second);

        // Code 3 with a msg must return (false, msg); the encrypted data in the body is ignored.
        Pair<Boolean, String> refused = presenter.decrypt(envelope(3, "wrong password", PLAIN, "ab12"));
        assertFalse(refused.first);
        assertEquals("wrong password", refused.second);
    }

    /** decryptResult is protected; LoginPresenter reaches it the same way, as a subclass. */
    private static final class Presenter extends BaseAccountPresenter {
        Presenter() {
            super(null);
        }

        Pair<Boolean, String> decrypt(String result) {
            return decryptResult(result);
        }
    }
}
