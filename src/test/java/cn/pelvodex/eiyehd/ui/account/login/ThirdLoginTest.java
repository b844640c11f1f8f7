/*
 * Drives the login screen's Google and Facebook rows on a simulated Device with the looper paused,
 * while a local backend records each account request. setUp starts a fresh process and server and
 * enables both sign-in types through "login_type"; tearDown undoes both. A successful sign-in must
 * reach MainActivity after exactly one "abroad/login" request, and the next start must log in
 * automatically. A cancelled sign-in or missing manifest config must keep the user on
 * LgnewstarActivity with a dialog; these tests edit manifest meta-data and clear ManifestUtil's
 * cached copy so it is read again.
 */
package cn.pelvodex.eiyehd.ui.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.TextView;

import cn.pelvodex.eiyehd.LgnewstarActivity;
import cn.pelvodex.eiyehd.entities.User;
import cn.pelvodex.eiyehd.support.db.DbHelperImpl;

import com.pelvodex.kvyebc.utils.ManifestUtil;
import com.pelvodex.standin.BackendStandIn;
import com.pelvodex.standin.Device;
import com.welrivel.sdk.demo.AccountJobsTest;
import com.welrivel.sdk.demo.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

/** Google / Facebook sign-in from the login screen's ThirdFragment, through the sign-in stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@LooperMode(LooperMode.Mode.PAUSED)
public class ThirdLoginTest {
    /**
     * Text the demo screen shows once the login callback arrives.
     */
    private static final String LOGIN_SUCCESS = "收到回调登录成功";
    private BackendStandIn server;

    @Before
    public void setUp() {
        Device.newProcess();
        server = BackendStandIn.start();
        // Both flags are 1 so both rows appear; overseasTortHidesBothRows shows that a manifest
        // flag still hides them.
        server.set("login_type", "{\"google\":1,\"facebook\":1}");
    }

    @After
    public void tearDown() {
        server.stop();
        Device.forgetProcess();
    }

    /** Starts the game and goes to the login screen's first panel (the first start opens the register screen). */
    private Device loginScreen() {
        Device d = new Device();
        // The first start opens the register screen, and going back from it lands on the login
        // panel.
        if (d.screen().contains("[btn_user_register]")) d.back();
        d.events();
        return d;
    }

    /**
     * Starts the game again: the auto-login screen names the saved account's type, then logs in with the name and
     * password the server gave the account, as the same user.
     */
    private void autoLoginOnNextStart(Device d, String type) throws Exception {
        // The user id and saved name are read before restart, because restart hands back a new
        // Device for the new process.
        String userId = AccountJobsTest.lastLogin(d).getString("userId");
        String saved = DbHelperImpl.getInstance(d.app, null).findAll(User.class).get(0).getName();
        d = d.restart();
        assertTrue(d.top() instanceof LgnewstarActivity);
        // The auto-login label names the type, "Google" or "Facebook".
        assertEquals(type, ((TextView) d.find("tv_loading_id")).getText().toString());
        // Simulated time: auto-login proceeds only after this wait.
        d.waitSeconds(4);
        assertTrue(d.top() instanceof MainActivity);
        assertEquals(userId, AccountJobsTest.lastLogin(d).getString("userId"));
        // Exactly one "user/login" request carrying the saved account name: auto-login uses the
        // name and password the server gave the account and does not run the third-party sign-in
        // again.
        List<Map<String, String>> logins = server.accountRequests("user", "login");
        assertEquals(1, logins.size());
        assertEquals(saved, logins.get(0).get("account"));
    }

    private Map<String, String> onlyThirdLogin() {
        List<Map<String, String>> sent = server.accountRequests("abroad", "login");
        assertEquals(1, sent.size());
        return sent.get(0);
    }

    @Test
    public void googleSignInLogsInAndIsKeptForAutoLogin() throws Exception {
        Device d = loginScreen();
        String screen = d.screen();
        assertTrue(screen, screen.contains("[ll_google]") && screen.contains("[ll_facebook]"));

        d.click("ll_google");
        // The click only fires the Google sign-in intent, which is not opened; d.answer then
        // delivers its result.
        assertTrue(d.events().contains("intent for another app (not opened): com.google.android.gms.auth.SIGN_IN"));
        d.answer(true, "alice@example.com");

        assertTrue(d.top() instanceof MainActivity);
        assertTrue(d.screen().contains(LOGIN_SUCCESS));
        Map<String, String> sent = onlyThirdLogin();
        assertEquals("google", sent.get("login_type"));
        // login_info is sent as JSON text that carries the signed-in email.
        assertTrue(sent.get("login_info"), sent.get("login_info").contains("\"email\":\"alice@example.com\""));

        autoLoginOnNextStart(d, "Google");
    }

    @Test
    public void facebookSignInLogsIn() throws Exception {
        Device d = loginScreen();
        d.click("ll_facebook");
        assertTrue(d.events().contains("intent for another app (not opened): com.facebook.login.LOGIN"));
        d.answer(true, "bob");

        assertTrue(d.top() instanceof MainActivity);
        assertTrue(d.screen().contains(LOGIN_SUCCESS));
        Map<String, String> sent = onlyThirdLogin();
        assertEquals("facebook", sent.get("login_type"));
        assertTrue(sent.get("login_info"), sent.get("login_info").contains("\"nick_name\":\"bob\""));
        autoLoginOnNextStart(d, "Facebook");
    }

    @Test
    public void cancelledSignInShowsFailureDialog() {
        Device d = loginScreen();
        d.click("ll_google");
        // A false answer from Google sign-in shows its cancel status 12501 in a dialog.
        d.answer(false, null);
        String screen = d.screen();
        assertTrue(screen, screen.contains("-- dialog ") && screen.contains("status:12501"));
        // Back closes the dialog so the Facebook row can be clicked.
        d.back();

        d.click("ll_facebook");
        d.answer(false, null);
        screen = d.screen();
        assertTrue(screen, screen.contains("-- dialog ") && screen.contains("cancle"));

        assertTrue(d.top() instanceof LgnewstarActivity);
        // No third-party login reached the server after either cancellation.
        assertTrue(server.accountRequests("abroad", "login").isEmpty());
    }

    @Test
    public void overseasTortHidesBothRows() {
        Application app = RuntimeEnvironment.getApplication();
        // A build whose manifest says overseas_tort=true, read afresh.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putBoolean("overseas_tort", true);
        // ManifestUtil keeps its meta-data in a static field; clearing it makes the edited
        // manifest take effect.
        ReflectionHelpers.setStaticField(ManifestUtil.class, "metaData", null);

        Device d = loginScreen();
        String screen = d.screen();
        assertTrue(screen, screen.contains("[rl_member]"));
        // Only the member row stays; the server's "login_type" flags cannot bring the other rows
        // back.
        assertFalse(screen, screen.contains("[ll_google]") || screen.contains("[ll_facebook]"));
    }

    @Test
    public void googleWithoutServerClientIdShowsFailureDialog() {
        Application app = RuntimeEnvironment.getApplication();
        // A build whose manifest has no google_server_client_id, read afresh.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove("google_server_client_id");
        ReflectionHelpers.setStaticField(ManifestUtil.class, "metaData", null);

        Device d = loginScreen();
        d.click("ll_google");
        String screen = d.screen();
        // The missing id is reported in a dialog as soon as the row is clicked, and the user stays
        // on the login screen.
        assertTrue(screen, screen.contains("-- dialog ") && screen.contains("google_server_client_id is not set"));
        assertTrue(d.top() instanceof LgnewstarActivity);
    }
}
