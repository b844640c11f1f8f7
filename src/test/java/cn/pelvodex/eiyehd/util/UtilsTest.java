/*
 * Checks the name and password rules of BaseAccountPresenter.userNameAndPasswordValidation through
 * a subclass that turns each result into "ok" or its message. Expected messages are read from
 * ResUtils by key, so the test is not tied to the message text. The accepted and rejected cases
 * mark the bounds: names of 4 to 20 letters, digits or underscores that do not start with an
 * underscore, and passwords of 6 to 20 printable ASCII characters without spaces.
 */
package cn.pelvodex.eiyehd.util;

import static org.junit.Assert.assertEquals;

import android.util.Pair;

import cn.pelvodex.eiyehd.ui.account.BaseAccountPresenter;

import com.pelvodex.kvyebc.utils.MD5Provider;
import com.pelvodex.kvyebc.utils.ResUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Issue 5: the name/password check that LoginPresenter and RegisterPresenter run before any
 * request (BaseAccountPresenter.userNameAndPasswordValidation over Utils).
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private static final class Presenter extends BaseAccountPresenter {
        Presenter() {
            super(null);
        }

        String check(String name, String password) {
            Pair<Boolean, String> r = userNameAndPasswordValidation(name, password);
            // r.second is only shown when the check failed.
            return r.first ? "ok" : r.second;
        }
    }

    private static String text(String key) {
        return ResUtils.getInstance().getString(key);
    }

    @Test
    public void nameAndPasswordRules() {
        Presenter p = new Presenter();
        String empty = text("pb_string_pwd_cant_be_empty");
        String underscore = text("pb_string_name_cant_start_with_");
        String badName = text("pb_string_username_limit");
        String badPassword = text("pb_string_pwd_limit");

        // Guest accounts: 20 hex chars of a UUID (or a 16-hex ANDROID_ID), 16 hex of an md5.
        String guestPassword = MD5Provider.md5string("0f821df42bea123e0ed1").substring(8, 24);
        // A 20-hex guest name with the middle 16 hex chars of an md5 (substring 8 to 24) as
        // password passes.
        assertEquals("ok", p.check("0f821df42bea123e0ed1", guestPassword));
        assertEquals("ok", p.check("979b70e444b86aa5", guestPassword));
        // Four chars is the shortest name and six the shortest password; symbols such as ! # ~ are
        // allowed.
        assertEquals("ok", p.check("abcd", "a!b#c~"));
        // "Secr3t!" twice plus "Secr3t" is 20 chars, the longest password accepted.
        assertEquals("ok", p.check("Player_01", "Secr3t!Secr3t!Secr3t"));

        // An empty name and a null password both give the same "can't be empty" message.
        assertEquals(empty, p.check("", "secret1"));
        assertEquals(empty, p.check("player", null));
        assertEquals(underscore, p.check("_player", "secret1"));
        assertEquals(badName, p.check("abc", "secret1"));
        // 21 hex chars is one over the name limit.
        assertEquals(badName, p.check("0f151d92e56680330cef5", "secret1"));
        assertEquals(badName, p.check("pla-yer", "secret1"));
        assertEquals(badName, p.check("玩家名字", "secret1"));
        assertEquals(badPassword, p.check("player", "12345"));
        // 21 digits is one over the password limit.
        assertEquals(badPassword, p.check("player", "123456789012345678901"));
        assertEquals(badPassword, p.check("player", "sec ret1"));
        // A space or an accented letter makes an otherwise valid password fail.
        assertEquals(badPassword, p.check("player", "sécret1"));
    }
}
