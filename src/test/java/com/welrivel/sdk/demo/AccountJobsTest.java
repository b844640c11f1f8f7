/*
 * Drives the demo app and the SDK's login screens through the Device helper against a
 * BackendStandIn server. It covers registering, password login, guest login, automatic login on a
 * second start, the saved-account drop-down, the agreement and password pages, logout and a login
 * attempt after a failed init. setUp reports external storage as mounted, calls Device.newProcess
 * and then starts the server; tearDown stops the server and then forgets the process. The private
 * helpers type into and click views by id. lastLogin pulls the JSON that the demo prints after
 * LOGIN_LINE in tv_ret. Tests count the requests the server recorded for each route to check what
 * the SDK sent and how often.
 */
package com.welrivel.sdk.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;
import android.provider.Settings;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.pelvodex.eiyehd.LgnewstarActivity;
import cn.pelvodex.eiyehd.WvnewstarActivity;
import cn.pelvodex.eiyehd.ui.common.agreement.AgreementFragment;
import cn.pelvodex.eiyehd.ui.common.other.OtherFragment;

import com.pelvodex.standin.BackendStandIn;
import com.pelvodex.standin.Device;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;
import java.util.Map;

/** Issue 9: the account jobs from the demo through the SDK screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@LooperMode(LooperMode.Mode.PAUSED)
public class AccountJobsTest {
    /**
     * Prefix, trailing space included, that the demo writes before each login-success JSON in
     * tv_ret. lastLogin searches for it and the password-login test counts it.
     */
    private static final String LOGIN_LINE = "收到回调登录成功 ";
    private BackendStandIn server;

    @Before
    public void setUp() {
        // Applies to every test, and is set before the device process and the server start.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Device.newProcess();
        server = BackendStandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
        Device.forgetProcess();
    }

    private static String result(Device d) {
        return ((TextView) d.find("tv_ret")).getText().toString();
    }

    private static String text(Device d, String id) {
        return ((TextView) d.find(id)).getText().toString();
    }

    /** On the register screen of a first start. */
    private static void register(Device d, String name, String password) {
        d.type("et_login_account_username", name);
        d.type("et_login_account_password", password);
        d.click("cb_login_acceptAgreement");
        d.click("btn_user_register");
    }

    /** On the login form; the button ignores a second press within a second. */
    private static void login(Device d, String name, String password) throws InterruptedException {
        // 1100 ms is the one-second guard plus a 100 ms margin. It is real sleeping, so each call
        // to this helper spends that time before typing.
        Thread.sleep(1100);
        d.type("et_login_account_username", name);
        d.type("et_login_account_password", password);
        d.click("btn_vip_login");
    }

    /** The last login-success line the demo shows, as JSON. */
    public static JSONObject lastLogin(Device d) throws Exception {
        String r = result(d);
        // lastIndexOf picks the newest success when tv_ret holds several. For example, with r =
        // LOGIN_LINE + "{\"a\":1}\nmore", the substring after the prefix is "{\"a\":1}\nmore", and
        // element 0 of the split on newlines is "{\"a\":1}".
        int at = r.lastIndexOf(LOGIN_LINE);
        // With no login line present, the assertion fails and shows the whole result text as its
        // message.
        assertTrue(r, at >= 0);
        return new JSONObject(r.substring(at + LOGIN_LINE.length()).split("\n")[0]);
    }

    @Test
    public void registerNeedsTheAgreementThenTheDemoKeepsTheUserId() throws Exception {
        Device d = new Device();
        d.type("et_login_account_username", "alice01");
        d.type("et_login_account_password", "secret12");
        // performClick without the settling that d.click does (the looper is paused), so the tips
        // animation can be checked before queued work runs, while the agreement box is still
        // unchecked.
        d.find("btn_user_register").performClick();
        assertTrue(d.find("ll_tips").getAnimation() instanceof TranslateAnimation);
        // Lets the queued main-looper work run so the toast shows up in the events.
        d.settle();
        assertTrue(d.events().contains("toast: Please confirm that you have read and agree to the User Agreement and Privacy Policy."));
        assertTrue(d.top() instanceof LgnewstarActivity);
        // The refusal happens on the device: the server recorded no register request.
        assertTrue(server.accountRequests("user", "register").isEmpty());

        d.click("cb_login_acceptAgreement");
        d.click("btn_user_register");
        assertTrue(d.top() instanceof MainActivity);
        List<Map<String, String>> sent = server.accountRequests("user", "register");
        assertEquals(1, sent.size());
        assertEquals("alice01", sent.get(0).get("account"));
        // isauto is "0" for a typed registration; the guest flow below sends "1".
        assertEquals("0", sent.get(0).get("isauto"));
        JSONObject user = lastLogin(d);
        for (String key : new String[] {"userId", "new_sign", "timestamp", "cp_ext", "guid", "channelId", "channelVersion", "packageId", "age"})
            assertTrue(key, user.has(key));
        assertEquals("0", user.getString("isVisitors"));
        // The userId that the demo keeps in its MainActivity field matches the one in the callback
        // JSON.
        assertEquals(user.getString("userId"), ReflectionHelpers.getField(d.top(), "userId"));
    }

    @Test
    public void passwordLoginShowsTheServersOrValidatorsMessageAndStays() throws Exception {
        Device d = new Device();
        register(d, "alice01", "secret12");
        d.click("logout_user");
        d.click("login");
        d.click("rl_member");
        // Reads the events once here, so the toast checks below look at events collected after
        // this point.
        d.events();

        login(d, "alice01", "wrong999");
        assertTrue(d.events().contains("toast: wrong password"));
        assertTrue(d.top() instanceof LgnewstarActivity);
        login(d, "alice01", "");
        assertTrue(d.events().contains("toast: The username and password cannot be empty"));
        assertTrue(d.top() instanceof LgnewstarActivity);
        // Only the wrong-password attempt reached the server. The empty password was stopped on
        // the device, so the count stays at 1.
        assertEquals(1, server.accountRequests("user", "login").size());

        login(d, "alice01", "secret12");
        assertTrue(d.top() instanceof MainActivity);
        assertEquals(2, server.accountRequests("user", "login").size());
        // split with limit -1 keeps trailing empty strings, so the number of pieces minus one
        // counts every occurrence of the prefix. The registration line and this login line give 3
        // pieces, which is 2 lines; the failed attempts add none.
        assertEquals(2, result(d).split(LOGIN_LINE, -1).length - 1);
    }

    @Test
    public void guestLoginRegistersTheDeviceThenLogsInWithIt() throws Exception {
        // Fixes ANDROID_ID before the device starts, so the device id that is sent and the guest
        // name derived from it are known in advance.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        Device d = new Device();
        d.click("btn_quick_login");
        d.click("rl_guest_login");
        assertTrue(d.top() instanceof MainActivity);
        assertEquals("1", lastLogin(d).getString("isVisitors"));
        Map<String, String> reg = server.accountRequests("user", "register").get(0);
        // Tracking allowed: the name is the stand-in's advertising id for this device, without hyphens, cut to 20.
        String adId = java.util.UUID.nameUUIDFromBytes("adid:a1b2c3d4e5f60718".getBytes(java.nio.charset.StandardCharsets.UTF_8)).toString();
        // nameUUIDFromBytes returns a 36-character UUID string. Dropping its four hyphens leaves
        // 32 hex digits, and the first 20 of them are the expected account.
        assertEquals(adId.replace("-", "").substring(0, 20), reg.get("account"));
        assertEquals("1", reg.get("isauto"));
        // The device parameter is the ANDROID_ID set above.
        assertEquals("a1b2c3d4e5f60718", reg.get("device"));

        // The saved guest logs in again.
        d.click("logout_user");
        d.click("login");
        d.click("rl_guest_login");
        assertTrue(d.top() instanceof MainActivity);
        Map<String, String> login = server.accountRequests("user", "login").get(0);
        assertEquals(reg.get("account"), login.get("account"));
        // The second guest login reuses the credentials created when the guest registered, so the
        // password must match too.
        assertEquals(reg.get("password"), login.get("password"));

        // App data cleared on the same device: the guest registers again, is refused and falls back to login.
        Application app = RuntimeEnvironment.getApplication();
        // Deleting the SDK database and clearing its preferences before the restart removes the
        // saved guest, so the next guest tap registers again.
        app.deleteDatabase("pb_sdk.db");
        app.getSharedPreferences("welrivel_sdk_sp", 0).edit().clear().commit();
        d = d.restart();
        d.click("btn_quick_login");
        d.click("rl_guest_login");
        assertTrue(d.top() instanceof MainActivity);
        assertEquals(2, server.accountRequests("user", "register").size());
        // Index 1 because index 0 is the earlier login of the saved guest.
        assertEquals(reg.get("account"), server.accountRequests("user", "login").get(1).get("account"));
        assertTrue(result(d).contains(LOGIN_LINE));
    }

    @Test
    public void theSavedDeviceIdIsReadBack() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        Device d = new Device();
        // The first init request, sent while the device starts, carries the current ANDROID_ID as
        // device.
        assertEquals("a1b2c3d4e5f60718", server.accountRequests("init", "").get(0).get("device"));

        // Next start with the preferences gone and another Android id: the id saved in UTMA.DAT is sent.
        app.getSharedPreferences("welrivel_sdk_sp", 0).edit().clear().commit();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0f0e0d0c0b0a0908");
        d.restart();
        // Index 1 is the second start's init. Its device is still the first id, not the one just
        // set.
        assertEquals("a1b2c3d4e5f60718", server.accountRequests("init", "").get(1).get("device"));
    }

    @Test
    public void secondStartLogsInTheLastAccountAutomaticallyAndSignOutGoesToTheLoginScreen() throws Exception {
        Device d = new Device();
        register(d, "alice01", "secret12");

        d = d.restart();
        // After the restart the login screen shows the Member label while the saved account waits;
        // 3.5 s of device time lets that automatic login finish.
        assertTrue(d.top() instanceof LgnewstarActivity);
        assertEquals("Member", text(d, "tv_loading_id"));
        d.waitSeconds(3.5);
        assertTrue(d.top() instanceof MainActivity);
        assertEquals("alice01", server.accountRequests("user", "login").get(0).get("account"));
        assertTrue(result(d).contains(LOGIN_LINE));

        d = d.restart();
        // Signing out during the wait stops the automatic login: after the same 3.5 s the login
        // screen stays, and no second login request was sent.
        d.click("btn_signout");
        d.waitSeconds(3.5);
        assertTrue(d.top() instanceof LgnewstarActivity);
        assertNotNull(d.find("rl_guest_login"));
        assertEquals(1, server.accountRequests("user", "login").size());

        // Back leaves the auto-login screen: its login does not run later.
        d = d.restart();
        d.back();
        d.waitSeconds(3.5);
        assertTrue(d.top() instanceof MainActivity);
        assertEquals(1, server.accountRequests("user", "login").size());
        assertFalse(result(d).contains(LOGIN_LINE));
    }

    @Test
    public void theSavedAccountDropDownFillsNameAndPassword() throws Exception {
        Device d = new Device();
        register(d, "alice01", "secret12");
        // Switch user, Member and the register button lead to a second register form, so two
        // accounts end up saved, with bob0001 used last.
        d.click("switch_user");
        d.click("rl_member");
        d.click("btn_register");
        register(d, "bob0001", "bobpass1");
        d.click("logout_user");
        d.click("login");
        d.click("rl_member");
        // The login form comes pre-filled with the account used last.
        assertEquals("bob0001", text(d, "et_login_account_username"));

        d.click("img_login_account_select");
        // The drop-down marks the account used last with a suffix, and the row is found by that
        // text.
        assertNotNull(d.find("bob0001 (last login)"));
        ListView list = (ListView) d.find("lv_dropdown_listView");
        // Position 1 is the row after the last-login entry, here alice01. Choosing it fills both
        // the name and the password from the saved account.
        list.performItemClick(list.getChildAt(1), 1, 1);
        d.settle();
        assertEquals("alice01", text(d, "et_login_account_username"));
        assertEquals("secret12", text(d, "et_login_account_password"));
    }

    @Test
    public void agreementPolicyAndFindPasswordOpenTheirPages() {
        // Set before new Device() starts the app, so requests made at startup already get this
        // answer.
        server.set("privacy", "{}");
        Device d = new Device();
        d.click("Agree");
        String base = "http://127.0.0.1:" + server.port() + "/";
        // Each link must open WvnewstarActivity with the given fragment and a page URL built from
        // the server's base.
        assertPage(d, "tv_user_agreement", AgreementFragment.class, base + "page/xieyi");
        assertPage(d, "tv_user_policy", AgreementFragment.class, base + "page/zhengce");
        d.click("btn_quick_login");
        d.click("rl_member");
        assertPage(d, "tv_btn_find_pwd", OtherFragment.class, base + "forget_password/");
    }

    /**
     * Clicks the link, checks the web activity, its first fragment and the page marker in the
     * screen dump, then closes the page and expects the login screen back. Consecutive calls
     * therefore start from the same screen.
     */
    private static void assertPage(Device d, String link, Class<?> fragment, String url) {
        d.click(link);
        assertTrue(d.top() instanceof WvnewstarActivity);
        assertEquals(fragment, ((FragmentActivity) d.top()).getSupportFragmentManager().getFragments().get(0).getClass());
        assertTrue(d.screen(), d.screen().contains("<web page " + url + ">"));
        d.click("img_webview_page_close");
        assertTrue(d.top() instanceof LgnewstarActivity);
    }

    @Test
    public void logoutTellsTheDemoAndSwitchLogsInAgain() throws Exception {
        Device d = new Device();
        register(d, "alice01", "secret12");
        d.events();
        d.click("logout_user");
        // For a plain logout the demo's logout line ends with false.
        assertTrue(result(d).endsWith("收到回调登出 false\n"));
        // The demo does not open any activity on a plain logout.
        assertFalse(d.events().contains("started activity"));

        d.click("login");
        d.click("rl_member");
        login(d, "alice01", "secret12");
        // Switching user delivers the logout callback with true and opens the login screen.
        d.click("switch_user");
        assertTrue(d.top() instanceof LgnewstarActivity);
        d.click("rl_member");
        login(d, "alice01", "secret12");
        assertTrue(d.top() instanceof MainActivity);
        // (?s) lets .* span earlier lines, and [^\n]*\n$ makes the login line directly after the
        // true logout line the last line of tv_ret.
        assertTrue(result(d), result(d).matches("(?s).*收到回调登出 true\n" + LOGIN_LINE + "[^\n]*\n$"));
    }

    @Test
    public void theLoginButtonBeforeInitSucceededOnlyLogs() {
        // Set before the device starts, so init gets code 7 and the demo reports that init failed.
        server.set("code", "7");
        Device d = new Device();
        String before = result(d);
        assertTrue(before, before.contains("收到回调初始化失败"));
        d.events();
        d.click("login");
        // The only event is the click itself, and tv_ret is unchanged, so no SDK screen opened.
        assertEquals("clicked login\n", d.events());
        assertEquals(before, result(d));
    }
}
