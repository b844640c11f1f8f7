/*
 * Runs PhoneLoginAuth against the local backend: initApplication, then init, which must report a
 * single result 2000 with a 32-hex token and operator "CM", then login, which must report event 2,
 * result 6000 with a token, and event 1, in that order. Recorder turns each callback into a string
 * so count and order can be asserted right after each call, without running the looper. The
 * "motitor_sdk" log must show both result codes but neither token.
 */
package com.module.jpush.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLog;

import com.pelvodex.standin.BackendStandIn;

import java.util.ArrayList;
import java.util.List;

/** One-tap phone login (PhoneLoginAuth) through the JVerification stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@LooperMode(LooperMode.Mode.PAUSED)
public class PhoneLoginAuthTest {

    /** Writes down what the module hands to its listener. */
    private static final class Recorder implements JGVerifyListener {
        /**
         * Kept in call order; the asserts index into it.
         */
        final List<String> seen = new ArrayList<>();

        @Override
        public void onResult(int code, String msgOrToken, String operator) {
            seen.add("result " + code + " " + msgOrToken + " " + operator);
        }

        @Override
        public void onEvent(int cmd, String msg) {
            // Only cmd is recorded; msg is dropped.
            seen.add("event " + cmd);
        }

        @Override
        public void onClicked(boolean otherLogin) {
            seen.add("clicked " + otherLogin);
        }
    }

    @Test
    public void tokenAndLoginReachTheListener() {
        BackendStandIn server = BackendStandIn.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            PhoneLoginAuth auth = new PhoneLoginAuth();
            auth.initApplication(app);

            Recorder init = new Recorder();
            auth.init(app, init);
            assertEquals(1, init.seen.size());
            // matches() must cover the whole line, so the token must be exactly 32 lowercase hex
            // chars.
            assertTrue(init.seen.get(0), init.seen.get(0).matches("result 2000 [0-9a-f]{32} CM"));

            Recorder login = new Recorder();
            auth.login(app, "https://example.com/agreement", "https://example.com/policy", login);
            assertEquals(3, login.seen.size());
            assertEquals("event 2", login.seen.get(0));
            assertTrue(login.seen.get(1), login.seen.get(1).matches("result 6000 [0-9a-f]{32} CM"));
            assertEquals("event 1", login.seen.get(2));

            // The log keeps both result lines, without the tokens.
            StringBuilder log = new StringBuilder();
            for (ShadowLog.LogItem line : ShadowLog.getLogsForTag("motitor_sdk")) log.append(line.msg).append('\n');
            assertTrue(log.toString(), log.indexOf("getToken code=2000") >= 0 && log.indexOf("code=6000") >= 0);
            // Field 2 of "result 2000 <token> CM" is the token, which must not appear anywhere in
            // the log.
            assertFalse(log.toString(), log.indexOf(init.seen.get(0).split(" ")[2]) >= 0);
            assertFalse(log.toString(), log.indexOf(login.seen.get(1).split(" ")[2]) >= 0);
        } finally {
            // Stops the server even when an assert fails.
            server.stop();
        }
    }
}
