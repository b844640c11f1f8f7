/*
 * Tests for the screens the SDK shows around init and login, and for server-driven account
 * controls. Each test sets BackendStandIn options and then builds a Device. Helpers type into and
 * click views by id or text, pick a window's close icon as the last shown clickable ImageView in
 * view order, and check which fragments the top FragmentActivity holds. Tests that end in the exit
 * callback re-run initnewstarSdk with their own Game, because the demo's exit path ends the JVM.
 * Time rules are checked with waitSeconds calls between assertions.
 */
package com.welrivel.sdk.demo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.pelvodex.aswxyy.callback.SdknewstarInterface;
import com.pelvodex.aswxyy.gfpgxs.SdknewstarGameSdk;
import com.pelvodex.kvyebc.obbecz.NtnewstarActivity;
import com.pelvodex.kvyebc.ui.notice.ActiveNoticeFragment;
import com.pelvodex.kvyebc.ui.notice.InitNoticeFragment;
import com.pelvodex.standin.BackendStandIn;
import com.pelvodex.standin.Device;
import com.pelvodex.tw.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Issue 12: the init-side screens (privacy, init notice, active notice, forced update) and the
 * server's account controls (restricted package, forbids heartbeat), and exit before init.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@LooperMode(LooperMode.Mode.PAUSED)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class InitScreensTest {
    private static final String LOGIN_OK = "收到回调登录成功";
    private BackendStandIn server;

    @Before
    public void setUp() {
        Device.forgetProcess(); // a new process: the lazy Application is built by new Device()
        server = BackendStandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
        Device.forgetProcess();
    }

    /** The game's own callback, for the paths that end in onExit (the demo's onExit ends the JVM). */
    private static final class Game implements SdknewstarInterface {
        /**
         * Each callback appends one line in arrival order, so tests can compare whole sequences
         * such as "exit\n"; pay and result callbacks are ignored.
         */
        final StringBuilder log = new StringBuilder();
        public void initSuc(String m) { log.append("initSuc\n"); }
        public void initFailed(String m) { log.append("initFailed ").append(m).append('\n'); }
        public void onLoginSuc(String m) { log.append("loginSuc\n"); }
        public void onLoginFailed(String m) { log.append("loginFailed ").append(m).append('\n'); }
        public void onLogout(boolean b) { log.append("logout\n"); }
        public void onPaySuc(String m) { }
        public void onPayFail(String m) { }
        public void onExit() { log.append("exit\n"); }
        public void onResult(int c, String m) { }
    }

    private static Game gameCallback(Device d) {
        Game game = new Game();
        // Re-initialises the SDK singleton on the current top activity with a new Game, and the
        // log is returned only after settle, so the init outcome can be read right away.
        SdknewstarGameSdk.getInstance().initnewstarSdk(d.top(), game);
        d.settle();
        return game;
    }

    private static String str(Device d, int id) {
        return d.app.getString(id);
    }

    /** First start: the register screen is open; create an account and log in. */
    private static void register(Device d, String name) {
        d.type("et_login_account_username", name);
        d.type("et_login_account_password", "secret12");
        d.click("cb_login_acceptAgreement");
        d.click("btn_user_register");
        // The check reads the whole screen dump, so the login-success text may come from any
        // visible view, normally the demo's result text.
        assertTrue(d.screen(), d.screen().contains(LOGIN_OK));
    }

    /** The code-built close icon (the last clickable image of the window) is tapped. */
    private static void tapClose(Device d, View window) {
        lastClickableImage(window).performClick();
        d.settle();
    }

    /**
     * Depth-first walk in child order where a later match overwrites an earlier one, so the result
     * is the last shown ImageView with a click listener, or null if there is none. Views that fail
     * isShown are skipped, so an icon in a hidden branch is never picked.
     */
    private static ImageView lastClickableImage(View v) {
        ImageView found = v instanceof ImageView && v.hasOnClickListeners() && v.isShown() ? (ImageView) v : null;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ImageView f = lastClickableImage(((ViewGroup) v).getChildAt(i));
                if (f != null) found = f;
            }
        }
        return found;
    }

    private static boolean shows(Device d, Class<?> fragment) {
        // Only the top activity's support fragments are searched; a top activity that is not a
        // FragmentActivity makes the cast throw.
        return ((FragmentActivity) d.top()).getSupportFragmentManager().getFragments().stream().anyMatch(fragment::isInstance);
    }

    @Test
    public void privacyMustBeAgreedBeforeLoginAndIsRemembered() {
        // An empty privacy object is enough for the protocol dialog to appear on first start,
        // before any login screen.
        server.set("privacy", "{}");
        Device d = new Device();
        String s = d.screen();
        assertTrue(s, s.contains("dialog com.pelvodex.kvyebc.ui.ProtocolDialog"));
        assertTrue(s, s.contains("<web page http://127.0.0.1:" + server.port() + "/page/xieyi>"));
        assertFalse(s, s.contains(str(d, R.string.pb_string_click_agree_to_continue)));

        // Cancelling keeps the dialog, adds the agree-to-continue hint and reports a login failure
        // with the cancel-authorization text, and the login activity must not have started.
        d.click(str(d, R.string.pb_string_cancle));
        s = d.screen();
        assertTrue(s, s.contains(str(d, R.string.pb_string_click_agree_to_continue)));
        assertTrue(s, s.contains("收到回调登录失败 " + str(d, R.string.pb_string_cancel_authorization)));
        assertFalse(d.events().contains("LgnewstarActivity"));

        d.click(str(d, R.string.pb_string_agree));
        assertFalse(d.screen().contains("ProtocolDialog"));
        assertTrue(d.events().contains("started activity cn.pelvodex.eiyehd.LgnewstarActivity"));
        register(d, "alice01");

        // Logging out and in again must start the login activity with no protocol dialog, which is
        // how the agreement is shown to be remembered.
        d.click("logout_user");
        d.click("login");
        assertFalse(d.screen().contains("ProtocolDialog"));
        assertTrue(d.events().contains("started activity cn.pelvodex.eiyehd.LgnewstarActivity"));
    }

    @Test
    public void initNoticeHoldsInitUntilClosed() {
        // type_id and notice_cfg from this config must come back as query parameters of the notice
        // page URL checked below.
        server.set("init_notice", "{\"notice_cfg\":\"spring\",\"content\":\"Servers open\",\"title\":\"News\",\"type_id\":\"7\"}");
        Device d = new Device();
        assertTrue(d.top() instanceof NtnewstarActivity);
        assertTrue(shows(d, InitNoticeFragment.class));
        String s = d.screen();
        assertTrue(s, s.contains("<web page http://127.0.0.1:" + server.port() + "/notice_x/?type_id=7&notice_cfg=spring>"));
        assertFalse("init waits for the notice", s.contains("收到回调初始化成功"));

        // The close icon lives in the notice activity's own decor view. Closing it finishes that
        // activity, and only then does init go on.
        tapClose(d, d.top().getWindow().getDecorView());
        String ev = d.events();
        assertTrue(ev, ev.contains("finished activity com.pelvodex.kvyebc.obbecz.NtnewstarActivity"));
        // init went on: initSuc, and the demo's automatic login opened the login screen
        assertTrue(ev, ev.contains("started activity cn.pelvodex.eiyehd.LgnewstarActivity"));
        register(d, "bella01");
        assertTrue(d.screen().contains("收到回调初始化成功"));
    }

    @Test
    public void activeNoticeShowsAfterLoginOnceItsTimeSliceHasPassedAndCloses() {
        // With a time slice of 3, the trace runs as follows: at 2 seconds after login the
        // after_login request has already been sent but no notice shows, and after 3 more seconds
        // (5 in total) the notice activity is on top.
        server.set("after_login", "{\"time_slice\":\"3\"}");
        Device d = new Device();
        register(d, "carol01");
        d.waitSeconds(2);
        assertFalse(d.top() instanceof NtnewstarActivity);
        assertEquals(1, server.requests("user", "after_login").size());

        d.waitSeconds(3);
        assertTrue(d.top() instanceof NtnewstarActivity);
        assertTrue(shows(d, ActiveNoticeFragment.class));
        View window = d.top().getWindow().getDecorView();
        // The slide is taken as the first child of the close icon's parent, so this depends on the
        // slide coming first in that container.
        ImageView slide = (ImageView) ((ViewGroup) lastClickableImage(window).getParent()).getChildAt(0);
        assertNotNull("slide image shown", slide.getDrawable());

        tapClose(d, window);
        assertTrue(d.events().contains("finished activity com.pelvodex.kvyebc.obbecz.NtnewstarActivity"));
        assertTrue(d.top() instanceof MainActivity);
    }

    @Test
    public void forcedUpdateDownloadsWithPauseAndContinueThenInstalls() throws Exception {
        // Type 0 is the in-app download path; the next test's type 1 opens a browser link instead.
        server.set("update", "{\"type\":\"0\",\"game_version\":\"3.1\",\"content\":\"Bigger maps\"}");
        Device d = new Device();
        String s = d.screen();
        assertTrue(s, s.contains("dialog com.pelvodex.kvyebc.ui.UpdateUIDialog"));
        assertTrue(s, s.contains(str(d, R.string.pb_string_find_new_version) + "3.1"));
        assertTrue(s, s.contains("Bigger maps"));
        assertFalse("no initSuc while the update is forced", s.contains("收到回调初始化成功"));
        // Back must leave the forced-update dialog open.
        d.back();
        assertTrue("not cancelable", d.screen().contains("UpdateUIDialog"));

        d.find("立即更新").performClick(); // no settle: the download runs while the test watches
        // Polls up to 200 times, each with 10 ms of real sleep and 250 ms of main-looper time. The
        // download thread gets real time while posted progress updates run. That caps the wait at
        // about 2 s real and 50 s looper time before the pause is clicked.
        for (int i = 0; i < 200 && !d.screen().contains("downloaded："); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        // Pausing before the end must show the keep-download button, stop short of 100.00 %, and
        // fire no install intent yet.
        d.click(str(d, R.string.pb_string_stop_download));
        s = d.screen();
        assertTrue(s, s.contains(str(d, R.string.pb_string_keep_download)));
        assertFalse(s, s.contains("100.00 %"));
        assertFalse(d.events().contains("android.intent.action.VIEW"));

        d.click(str(d, R.string.pb_string_keep_download));
        s = d.screen();
        assertTrue(s, s.contains("downloaded：100.00 %"));
        String ev = d.events();
        // Group 1 captures the file-provider URI, whose name ends with the version followed by
        // gameupdate.apk, and the intent must carry the package-archive MIME type.
        Matcher m = Pattern.compile("android.intent.action.VIEW (content://com.pelvodex.tw.fileprovider/\\S+3.1gameupdate.apk) "
                + "application/vnd.android.package-archive").matcher(ev);
        assertTrue(ev, m.find());
        // the file behind the provider's "download" path (external files dir, Download/)
        File apk = new File(d.app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), Uri.parse(m.group(1)).getLastPathSegment());
        assertArrayEquals("the installer gets the whole package", BackendStandIn.APK, Files.readAllBytes(apk.toPath()));

        d.click(str(d, R.string.pb_string_install));
        ev = d.events();
        // On this SDK level the test expects install to open the unknown-app-sources settings for
        // the package rather than an installer.
        assertTrue(ev, ev.contains("android.settings.MANAGE_UNKNOWN_APP_SOURCES package:com.pelvodex.tw"));
    }

    @Test
    public void browserUpdateOpensTheLinkAndCloseAsksToExit() {
        server.set("update", "{\"type\":\"1\"}");
        Device d = new Device();
        Game game = gameCallback(d); // init again with the game's own callback: the update stays forced
        // An empty log shows the forced update holds back both initSuc and initFailed.
        assertEquals("", game.log.toString());

        d.click("立即更新");
        String ev = d.events();
        assertTrue(ev, ev.contains("intent for another app (not opened): android.intent.action.VIEW http://127.0.0.1:" + server.port() + "/update/game.apk"));

        // The close icon is searched in the latest dialog's own window, because the update
        // dialog's views are not in the activity's decor view.
        tapClose(d, ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(d.screen().contains(str(d, R.string.pb_string_exit_game_tips)));
        // Confirming in the exit-tips dialog must produce exactly one onExit on the game's
        // callback.
        d.click("tv_dialog_action");
        assertEquals("exit\n", game.log.toString());
    }

    @Test
    public void restrictedPackageLogsOutAndRefusesLogin() {
        server.set("restrict", "{\"res_status\":1,\"message\":\"Unofficial package\"}");
        Device d = new Device();
        register(d, "dora01");
        // The restrict_package check must run once within 3 seconds after login, then toast the
        // server's message and log out.
        d.waitSeconds(3);
        assertEquals(1, server.requests("init", "restrict_package").size());
        assertTrue(d.events().contains("toast: Unofficial package"));
        assertTrue(d.screen().contains("收到回调登出 false"));

        // From then on, login is refused at once with the can't-login text, and the login activity
        // is never started.
        d.click("login");
        assertTrue(d.screen().contains("收到回调登录失败 " + str(d, R.string.pb_string_cant_login)));
        assertFalse(d.events().contains("LgnewstarActivity"));
    }

    @Test
    public void forbidsHeartbeatCode1001LogsOutAfterFiveMinutes() {
        server.set("forbids", "1001");
        Device d = new Device();
        register(d, "emma01");
        long loggedIn = SystemClock.uptimeMillis();
        // 240 s are skipped in one step, then 5 s steps run until the forbids request appears.
        // Each step asserts there is no logout yet and less than 320 s elapsed, so a missing
        // heartbeat fails the test instead of looping forever. Reaching 300 s takes 12 steps (240
        // + 12 × 5).
        d.waitSeconds(240);
        while (server.requests("user", "forbids").isEmpty()) {
            assertFalse(d.screen().contains("收到回调登出"));
            assertTrue("heartbeat due at 5 minutes", SystemClock.uptimeMillis() - loggedIn < 320_000);
            d.waitSeconds(5);
        }
        assertTrue("not before 5 minutes", SystemClock.uptimeMillis() - loggedIn >= 300_000);
        assertEquals(1, server.requests("user", "forbids").size());
        assertTrue(d.screen().contains("收到回调登出 false"));
    }

    @Test
    public void exitBeforeInitSucceededAsksThenExits() {
        // A server code of 3 makes init fail, so exit is called before init ever succeeded.
        server.set("code", "3");
        Device d = new Device();
        Game game = gameCallback(d);
        assertTrue(game.log.toString(), game.log.toString().startsWith("initFailed"));
        // The log is cleared so the later checks see only what the exit dialogs cause.
        game.log.setLength(0);

        SdknewstarGameSdk.getInstance().exitnewstar(d.top());
        d.settle();
        String s = d.screen();
        assertTrue(s, s.contains("dialog com.pelvodex.kvyebc.ui.NoticeDialog"));
        assertTrue(s, s.contains(str(d, R.string.pb_string_confirm_exit)));
        // Choosing to keep playing closes the dialog with no callback at all.
        d.click(str(d, R.string.pb_string_keep_gaming));
        assertFalse(d.screen().contains("NoticeDialog"));
        assertEquals("", game.log.toString());

        SdknewstarGameSdk.getInstance().exitnewstar(d.top());
        d.settle();
        d.click(str(d, R.string.pb_string_exit_game)); // the dialog's button, searched before the demo's own
        assertEquals("exit\n", game.log.toString());
    }

    @Test
    public void activeNoticeSlideSentWithoutLengthReplacesALongerCachedImage() throws Exception {
        server.set("after_login", "{}");
        // no_length has the server send the slide without a length, the case where a shorter
        // download must still replace the cached file.
        server.set("no_length", "1");
        Device d = new Device();
        String img = "http://127.0.0.1:" + server.port() + "/page/slide.png";
        // The cache name is slide_ plus the hex of the URL's String.hashCode, under imgcache in
        // the cache dir. It is pre-filled with 4096 bytes so that a longer copy already exists
        // before login.
        File cached = new File(new File(d.app.getCacheDir(), "imgcache"), "slide_" + Integer.toHexString(img.hashCode()));
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[4096]);
        register(d, "fay01");
        d.waitSeconds(5);
        assertTrue(d.top() instanceof NtnewstarActivity);
        ImageView slide = (ImageView) ((ViewGroup) lastClickableImage(d.top().getWindow().getDecorView()).getParent()).getChildAt(0);
        assertNotNull("slide image shown", slide.getDrawable());
        // The bytes served now must match the cache file exactly, so any tail left from the
        // 4096-byte file fails the check.
        try (InputStream in = new URL(img).openStream()) {
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(cached.toPath()));
        }
    }
}
