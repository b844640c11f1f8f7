/*
 * Exercises in-game features of the demo and the public SDK calls against a BackendStandIn server.
 * These are role reports, the floating ball and the VIP ball, the user centre's page calls, help
 * forms, the exit dialog, rewarded ads, the caller API getters, the debug log, real-name checks
 * and event logging. Every test except the debug-log one starts from loggedIn, which registers a
 * user on a new Device. The tests then click, tap, drag or let device time pass. They check the
 * requests the server recorded, the screen dump, the device events, the clipboard and
 * Robolectric's ShadowLog. The helpers at the end find float views by class name in the screen
 * dump, send touch sequences to a ball's image and compare role parameters.
 */
package com.welrivel.sdk.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvodex.aswxyy.callback.SdknewstarInterface;
import com.pelvodex.aswxyy.gfpgxs.SdknewstarGameSdk;
import com.pelvodex.aswxyy.gfpgxs.SdknewstarUserBean;
import com.pelvodex.standin.BackendStandIn;
import com.pelvodex.standin.Device;

import cn.pelvodex.eiyehd.LgnewstarActivity;
import cn.pelvodex.eiyehd.SdkCenterManger;
import cn.pelvodex.eiyehd.entities.User;
import cn.pelvodex.eiyehd.support.db.DbHelperImpl;
import cn.pelvodex.eiyehd.ui.ActivitynewstarSi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.time.zone.ZoneOffsetTransition;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.stream.Collectors;

/**
 * Issue 11: in-game jobs from the demo (or the public SDK call) against the backend stand-in.
 * The SDK keeps its state in singletons, as a process does; each test runs in its own sandbox
 * (a distinct instrumentedPackages value), i.e. a fresh app process.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class InGameJobsTest {
    /**
     * Simple class names of the two float views; shown looks for them in the screen dump.
     */
    private static final String BALL = "FlyingBallView", VIP_BALL = "VipFloatBallView";
    private BackendStandIn server;

    @Before
    public void setUp() { server = BackendStandIn.start(); }

    @After
    public void tearDown() { server.stop(); }

    @Test
    @Config(instrumentedPackages = "process.game.roles")
    public void roleDataAndLevelUpReachServerAndEnteringShowsBall() {
        Device d = loggedIn();
        assertFalse(shown(d, BALL));
        d.click("sub_data");
        d.click("sub_update");
        // single demands exactly one request per route. The add report carries level 1 and the
        // login report level 10, together with the demo's fixed role fields.
        assertRole(single(server.requests("role", "add")), "1");
        assertRole(single(server.requests("role", "login")), "10");
        List<Map<String, String>> levels = server.requests("role", "level"); // creating reports level 1 too
        assertEquals(2, levels.size());
        assertRole(levels.get(0), "1");
        assertRole(levels.get(1), "2");
        // Both clicks together ask burying_config only once.
        assertEquals(1, server.requests("sdk", "burying_config").size());
        List<Map<String, String>> vip = server.accountRequests("vip", "buoy");
        // The vip/buoy requests, in order, carry the login level 10 and then the new level 2.
        assertEquals(List.of("10", "2"), vip.stream().map(m -> m.get("role_level")).collect(Collectors.toList()));
        assertEquals("1650014073757", vip.get(0).get("role_id"));
        assertTrue(shown(d, BALL));
    }

    @Test
    @Config(instrumentedPackages = "process.game.ball")
    public void ballShowsThreeMinutesAfterLoginSnapsToEdgesAndHidesWhileGamePaused() {
        Device d = loggedIn();
        // At 120 s the ball is still hidden, and 65 s later (185 s in) it shows. The threshold
        // lies somewhere between the two.
        d.waitSeconds(120);
        assertFalse(shown(d, BALL));
        d.waitSeconds(65);
        assertTrue(shown(d, BALL));
        d.click("sub_data");

        View ball = d.floatWindow(BALL);
        int width = d.app.getResources().getDisplayMetrics().widthPixels;
        // Dropped 40 px from the right edge, the window's x snaps to the full width; dropped at 60
        // px, it snaps to 0.
        drag(ball, width - 40, 100);
        assertEquals(width, ((WindowManager.LayoutParams) ball.getLayoutParams()).x);
        drag(ball, 60, 100);
        assertEquals(0, ((WindowManager.LayoutParams) ball.getLayoutParams()).x);

        openUserCentre(d);
        // While the user centre is on top the ball is hidden. Back plus 1 s returns to
        // MainActivity, and the ball shows again.
        assertFalse(shown(d, BALL));
        d.back();
        d.waitSeconds(1);
        assertTrue(d.top() instanceof MainActivity);
        assertTrue(shown(d, BALL));
    }

    @Test
    @Config(instrumentedPackages = "process.game.centre")
    public void userCentreDialsClosesAndSwitchesAccount() throws ReflectiveOperationException {
        Device d = loggedIn();
        d.click("sub_data");
        openUserCentre(d);
        assertTrue(d.screen().contains("<web page http://127.0.0.1:" + server.port() + "/user/>"));

        // Triggers the page's PhoneCallTask with the number. A confirm dialog appears, and its
        // right button leads to a DIAL intent for that number.
        d.page("PhoneCallTask", "10086");
        assertTrue(d.screen().contains("Do you want to call customer service?"));
        d.click("btn_base_dialog_right");
        assertTrue(d.events().contains("android.intent.action.DIAL tel:10086"));
        // After dialing, the user centre is gone and MainActivity shows the ball again.
        assertTrue(d.top() instanceof MainActivity);
        assertTrue(shown(d, BALL));

        openUserCentre(d);
        // The close call with no argument returns straight to the game.
        d.page("close", null);
        assertTrue(d.top() instanceof MainActivity);
        assertTrue(shown(d, BALL));

        openUserCentre(d);
        // showloginView first asks for confirmation. Confirming logs out as an account switch, and
        // the ball goes away.
        d.page("showloginView", null);
        assertTrue(d.screen().contains("btn_base_dialog_right"));
        d.click("btn_base_dialog_right");
        assertTrue(d.top() instanceof LgnewstarActivity); // the demo logs in again after onLogout(true)
        assertFalse(shown(d, BALL));
        d.click("rl_member");
        d.click("btn_vip_login");
        // Logging in again leaves the switch-logout line in the demo's result text.
        assertTrue(ret(d), ret(d).contains("收到回调登出 true"));
    }

    @Test
    @Config(instrumentedPackages = "process.game.coupon")
    public void couponCountShowsRedDotAndTipThatOpensMessages() {
        // Three coupons are set before login, so the count the ball asks for later is 3.
        server.set("coupon", "3");
        Device d = loggedIn();
        d.click("sub_data");
        waitReal(d, 12500); // the ball shrinks after 12 s and asks coupon/get_news
        // The tip with the count 3 is on screen, and the ball's red dot is visible.
        assertTrue(d.screen().contains("您收到3条信息"));
        assertEquals(View.VISIBLE, redDot(d.floatWindow(BALL)).getVisibility());
        d.tap(BALL); // the small ball grows back
        d.tap(BALL);
        // The second tap plus 1 s opens the message-list page.
        d.waitSeconds(1);
        assertTrue(d.screen().contains("<web page http://127.0.0.1:" + server.port() + "/msg_list/>"));
    }

    @Test
    @Config(instrumentedPackages = "process.game.vip")
    public void vipBallFromBuoyLogsTapOpensVipPageAndDocksRight() {
        // VIP settings are set before login, with location 5 and status "1". The VIP ball appears
        // once role data is sent, and the test expects it to dock on the right.
        server.set("vip", "{\"qq\":\"800123\",\"desc\":\"VIP line\",\"location\":5,\"status\":\"1\"}");
        Device d = loggedIn();
        d.click("sub_data");
        assertTrue(shown(d, VIP_BALL));
        View vip = d.floatWindow(VIP_BALL);
        d.tap(VIP_BALL);
        d.waitSeconds(1);
        // The tap sends one buoy_log request before the VIP page opens in a WebviewDialog.
        assertEquals(1, server.requests("log", "buoy_log").size());
        String screen = d.screen();
        assertTrue(screen, screen.contains("dialog cn.pelvodex.eiyehd.ui.dialog.WebviewDialog"));
        assertTrue(screen, screen.contains("<web page http://127.0.0.1:" + server.port() + "/vip_kefu/>"));

        waitReal(d, 12500); // it shrinks to the image of the edge it docks on
        // Loads the drawable resource by name and compares pixels with sameAs, because the
        // drawable the ImageView holds is a different object.
        Bitmap right = BitmapFactory.decodeResource(d.app.getResources(), id(d, "pb_float_view_icon_hide_right", "drawable"));
        assertTrue(((BitmapDrawable) Device.image(vip).getDrawable()).getBitmap().sameAs(right));
    }

    @Test
    @Config(instrumentedPackages = "process.game.help")
    public void helpDialogOffersQqGroupAndFacebookPageForms() throws ReflectiveOperationException {
        // Values are JSON text, hence the inner quotes. This form is a number, an underscore and a
        // suffix.
        server.set("help_url", "\"800123_service\"");
        Device d = loggedIn();
        d.click("sub_data");
        // No re-init on the first call, because the init done at login already holds this
        // help_url.
        help(d, false);
        d.click("btn_connectqq");
        assertTrue(d.events().contains("mqqwpa://im/chat?chat_type=wpa&uin=800123&version=1"));
        d.click("btn_copy_qq");
        // The copy button puts the number before the underscore on the clipboard, the same number
        // used in the chat link.
        assertEquals("800123", clipboard(d));

        // With the group mark followed by a colon and a number, the group form is used. Contact
        // opens a group link, and copy takes the number after the colon.
        server.set("help_url", "\"key1_key2_\u7fa4:556677\"");
        help(d, true);
        d.click("btn_connectqq");
        assertTrue(d.events().contains("mqqopensdkapi://bizAgent/qm/qr?url="));
        d.click("btn_copy_qq");
        assertEquals("556677", clipboard(d));

        server.set("help_url", "\"https://www.facebook.com/demogame\"");
        help(d, true);
        // A web address hides the contact button, and the copy button opens the address with a
        // VIEW intent.
        assertFalse(d.screen().contains("btn_connectqq"));
        d.click("btn_copy_qq");
        assertTrue(d.events().contains("android.intent.action.VIEW https://www.facebook.com/demogame"));

        server.set("help_url", "\"key1_\u7fa4\""); // a group mark without the group number
        help(d, true);
        assertTrue(d.events().contains("toast: Could not reach customer service"));
    }

    @Test
    @Config(instrumentedPackages = "process.game.exit")
    public void exitDialogFromButtonAndBackKeyNotNowKeepsPlayingExitNowGivesOnExit() {
        Device d = loggedIn();
        d.click("exit_game");
        assertTrue(d.screen().contains("Exit now"));
        // The exit button and the back key both open the same dialog. Not now keeps MainActivity
        // on top and does not call onExit.
        d.click("Not now");
        assertFalse(d.screen().contains("Exit now"));
        assertTrue(d.top() instanceof MainActivity);
        assertFalse(ret(d).contains("onExit"));
        d.back();
        assertTrue(d.screen().contains("Exit now"));
        d.click("Not now");

        // "exit now" through the SDK entry point: the demo's onExit would end the test JVM
        final boolean[] exited = {false};
        // Re-initialising with this callback replaces the demo's, so Exit now sets the flag
        // instead.
        SdknewstarGameSdk.getInstance().initnewstarSdk(d.top(), new Callback() {
            @Override
            public void onExit() { exited[0] = true; }
        });
        d.settle();
        // Opens the same exit dialog through the public SDK call; settling lets it show before
        // Exit now is clicked.
        SdknewstarGameSdk.getInstance().exitnewstar(d.top());
        d.settle();
        d.click("Exit now");
        assertTrue(exited[0]);
    }

    @Test
    @Config(instrumentedPackages = "process.game.ads")
    public void rewardedAdShowsOnlyWithServerAdIdsAndReportsPlaySuc() {
        Device d = loggedIn();
        d.click("show_rw"); // init gave no ad ids: the call does nothing
        assertFalse(demoLog().contains("onPlay"));

        // Ad ids come only from init, so bt_init re-runs it with a reward id before show_rw.
        server.set("ads", "{\"reward_id\":\"ca-app-pub-1/2\"}");
        d.click("bt_init");
        d.click("show_rw");
        String log = demoLog();
        // The demo logs its play-success callback, and the log also holds a reward amount.
        assertTrue(log, log.contains("onPlaySuc: 播放成功"));
        assertTrue(log, log.contains("reward_amount"));
    }

    @Test
    @Config(instrumentedPackages = "process.game.api")
    public void callerApiAnswersAndLifecycleReachesSdk() throws Exception {
        final List<String> splash = new ArrayList<>();
        // Registered before the Device starts, so onActivityStarted sees MainActivity's first
        // start while the overlay is still there.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new SplashWatch(splash));
        Device d = loggedIn();
        // 3 s of device time lets the overlay be removed.
        d.waitSeconds(3);
        assertEquals(List.of("shown on MainActivity", "removed"), splash);

        SdknewstarGameSdk sdk = SdknewstarGameSdk.getInstance();
        assertEquals(1151, sdk.getChannelId());
        assertEquals("overseas", sdk.getChannelName());
        assertEquals("2.1", sdk.getChannelVersion());
        assertEquals("2001", sdk.getPackageId());
        // getUtma returns the same utma that the first login request sent.
        assertEquals(server.requests("user", "login").get(0).get("utma"), sdk.getUtma(d.top()));
        try {
            sdk.getUtma(d.app);
            fail("getUtma takes an Activity only");
        } catch (Exception expected) {
        }
        // Reports 120 as online time. The server records it once, and the demo's tv_ret shows the
        // other-result line with code 6.
        sdk.uploadAccountTimes(d.top(), 120);
        d.settle();
        assertEquals("120", single(server.accountRequests("user", "user_online_time")).get("online_time"));
        assertTrue(ret(d), ret(d).contains("收到回调其他 code=6"));
        final Object[] realName = new Object[2];
        // The answer arrives before the call returns, because the array is checked without
        // settling: not real-named, age 18.
        sdk.onGetRealNameInfo(d.top(), (isRealName, age) -> { realName[0] = isRealName; realName[1] = age; });
        assertEquals(false, realName[0]);
        assertEquals(18, realName[1]);
        sdk.optcApi("noSuchChannelApi", "x"); // an unknown name does nothing

        // the game's onDestroy reaches the SDK: an open update dialog is closed
        server.set("update", "{\"type\":\"2\"}");
        // An update answer of type "2" makes the re-run init show an update dialog. Finishing the
        // activity and settling must dismiss it.
        d.click("bt_init");
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        d.top().finish();
        d.settle();
        assertFalse(update.isShowing());
    }

    @Test
    @Config(instrumentedPackages = "process.game.logview")
    public void tenQuickTapsOnRegisterScreenOpenDebugLogThatCloses() {
        Device d = new Device();
        // 3 s lets the startup screen appear before the taps.
        d.waitSeconds(3);
        // Nine quick taps do not open the log. The tenth leads to a permission request, which the
        // test then answers.
        for (int i = 0; i < 9; i++) d.click("tv_log_config_tv");
        assertFalse(d.screen().contains("tv_flaot_log_close_iv"));
        d.click("tv_log_config_tv");
        d.answer(true, null); // the user allows the permission request
        assertTrue(d.screen().contains("tv_flaot_log_close_iv"));
        d.click("tv_flaot_log_close_iv");
        assertFalse(d.screen().contains("tv_flaot_log_close_iv"));

        // Without the permission the request is interrupted: the system answers with empty arrays.
        shadowOf(d.app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (int i = 0; i < 10; i++) d.click("tv_log_config_tv");
        Activity a = d.top();
        // The interrupted request arrives with the last requested code and empty arrays. The SDK
        // must then offer Open Settings instead of opening the log.
        a.onRequestPermissionsResult(shadowOf(a).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        d.settle();
        assertFalse(d.screen().contains("tv_flaot_log_close_iv"));
        assertTrue(d.screen().contains("Open Settings"));
    }

    @Test
    @Config(instrumentedPackages = "process.game.membersave")
    public void userCentreUpdateWithoutUserIdKeepsTheSavedAccount() throws Exception {
        Device d = loggedIn();
        d.click("sub_data");
        openUserCentre(d);
        // updateMemberInfo with an account and a new password but no userId. The single saved User
        // still has the registered password.
        d.page("updateMemberInfo", "{\"account\":\"alice01\",\"password\":\"secret34\"}");
        List<User> saved = DbHelperImpl.getInstance(d.app, null).findAll(User.class);
        assertTrue(saved != null && saved.size() == 1);
        assertEquals("secret12", saved.get(0).getPassword());
    }

    @Test
    @Config(instrumentedPackages = "process.game.realname")
    public void realNameCheckSendsMinorFlagAndReportsNetworkFailure() {
        Device d = loggedIn();
        List<String> got = new ArrayList<>();
        // Empty first argument, a name and an ID number. The request carries is_cp "1", and the
        // callback adds one entry starting with code 5.
        SdkCenterManger.getInstance().checkRealNameInfo(d.top(), "", "张三", "110101199001011234", (code, msg) -> got.add(code + " " + msg));
        d.settle();
        assertEquals("1", single(server.accountRequests("user", "real_name")).get("is_cp"));
        assertEquals(1, got.size());
        assertTrue(got.get(0), got.get(0).startsWith("5 "));

        server.stop(); // the network is gone
        SdkCenterManger.getInstance().checkRealNameInfo(d.top(), "", "张三", "110101199001011234", (code, msg) -> got.add(code + " " + msg));
        d.settle();
        assertEquals(2, got.size());
        // With the server stopped, the second check gets code 105.
        assertTrue(got.get(1), got.get(1).startsWith("105 "));
    }

    @Test
    @Config(instrumentedPackages = "process.game.balldrag")
    public void ballDraggedStraightAcrossFollowsTheFingerAndDocksWithoutOpening() {
        Device d = loggedIn();
        d.click("sub_data");
        d.waitSeconds(5); // the intro shake and slide to the left edge
        View ball = d.floatWindow(BALL);
        int width = d.app.getResources().getDisplayMetrics().widthPixels;
        // Touch down at (5,5) and move to (width-40, 5) on the image: a purely horizontal drag.
        // After 1 s, x has snapped to the full width and no user centre opened.
        drag(ball, width - 40, 5);
        d.waitSeconds(1);
        assertEquals(width, ((WindowManager.LayoutParams) ball.getLayoutParams()).x);
        assertTrue(d.top() instanceof MainActivity);
    }

    @Test
    @Config(instrumentedPackages = "process.game.vipagain")
    public void vipBallShowsAgainAfterExitNowAndLoginInTheSameProcess() {
        server.set("vip", "{\"qq\":\"800123\",\"desc\":\"VIP line\",\"location\":5,\"status\":\"1\"}");
        Device d = loggedIn();
        d.click("sub_data");
        assertTrue(shown(d, VIP_BALL));
        // A no-op callback replaces the demo's, so Exit now leaves the process and the test
        // running.
        SdknewstarGameSdk.getInstance().initnewstarSdk(d.top(), new Callback()); // a game that stays on "exit now"
        d.settle();
        SdknewstarGameSdk.getInstance().exitnewstar(d.top());
        d.settle();
        d.click("Exit now");
        // Exit now removes the VIP ball. The login button and 3 s of device time then sign the
        // remembered account in again.
        assertFalse(shown(d, VIP_BALL));
        d.click("login");
        d.waitSeconds(3); // the remembered account signs in by itself
        d.click("sub_data");
        assertTrue(shown(d, VIP_BALL));
    }

    @Test
    @Config(instrumentedPackages = "process.game.loginday")
    public void loginDayCountsCalendarDaysAcrossClockChangeForward() {
        // TimeZone.setDefault is JVM-wide, so the previous default is saved and put back in
        // finally.
        TimeZone before = TimeZone.getDefault();
        try {
            ZoneOffsetTransition gap = null;
            // Takes the first of the two zones whose latest transition before now was a gap, with
            // clocks moved forward on a date before today, and makes it the default zone.
            for (String zone : new String[] {"Europe/Berlin", "Australia/Sydney"}) { // one moved its clocks forward before today
                ZoneOffsetTransition t = ZoneId.of(zone).getRules().previousTransition(Instant.now());
                if (gap == null && t.isGap() && t.getDateTimeBefore().toLocalDate().isBefore(LocalDate.now(ZoneId.of(zone)))) {
                    TimeZone.setDefault(TimeZone.getTimeZone(zone));
                    gap = t;
                }
            }
            ZoneId zone = TimeZone.getDefault().toZoneId();
            // Registration is dated the day before the gap, so the span up to today crosses the
            // day that lost an hour.
            LocalDate registered = gap.getDateTimeBefore().toLocalDate().minusDays(1);
            // Both ends are counted: registering on 10 March with today 12 March gives 2 days
            // between, plus 1, which is 3.
            long day = ChronoUnit.DAYS.between(registered, LocalDate.now(zone)) + 1;
            // register_time is noon of the registration day in that zone, in epoch seconds. The
            // config pairs key login_on_day with the expected day number.
            server.set("burying_login", "{\"register_time\":" + registered.atTime(12, 0).atZone(zone).toEpochSecond()
                    + ",\"config\":[{\"key\":\"login_on_day\",\"value\":\"" + day + "\"}]}");
            Device d = loggedIn();
            d.click("sub_data");
            // Collects every message logged under that tag; the event line must appear among them.
            String events = ShadowLog.getLogsForTag("AppsFlyerLib").stream().map(l -> l.msg).collect(Collectors.joining("\n"));
            assertTrue(day + " " + events, events.contains("event login_on_day "));
        } finally {
            TimeZone.setDefault(before);
        }
    }

    @Test
    @Config(instrumentedPackages = "process.game.event")
    public void gameEventNamedPurchaseWithoutValueIsLogged() {
        Device d = loggedIn();
        SdknewstarUserBean event = new SdknewstarUserBean();
        // Data type 9 with a spare key in_app_purchase and no value. Both log outputs must show
        // purchase events with empty parameters.
        event.setDataType(9);
        event.setSpare(new HashMap<>(Map.of("key", "in_app_purchase")));
        SdknewstarGameSdk.getInstance().uploadnewstarData(d.top(), event);
        d.settle();
        String events = ShadowLog.getLogs().stream().map(l -> l.tag + ": " + l.msg).collect(Collectors.joining("\n"));
        assertTrue(events, events.contains("AppsFlyerLib: event af_purchase_dq {}"));
        assertTrue(events, events.contains("AppEventsLogger: com.pelvodex.tw event in_app_purchase Bundle[{}]"));
    }

    // ---- helpers ----

    private Device loggedIn() {
        // Starts the app and registers alice01 with the agreement box checked. The tests use this
        // as their logged-in starting point.
        Device d = new Device();
        d.type("et_login_account_username", "alice01");
        d.type("et_login_account_password", "secret12");
        d.click("cb_login_acceptAgreement");
        d.click("btn_user_register");
        return d;
    }

    /**
     * The demo's fixed role fields; only the level differs between requests.
     */
    private static void assertRole(Map<String, String> p, String level) {
        assertEquals(level, p.get("role_level"));
        assertEquals("1650014073757", p.get("role_id"));
        assertEquals("班ellor", p.get("role_name"));
        assertEquals("1", p.get("server_id"));
        assertEquals("华中区", p.get("server_name"));
        assertEquals("5", p.get("vip_level"));
        assertEquals("武当派", p.get("guild_name"));
    }

    private static <T> T single(List<T> list) {
        // The message shows the list's contents when the size is not 1.
        assertEquals(String.valueOf(list), 1, list.size());
        return list.get(0);
    }

    private static int id(Device d, String name, String type) {
        // getIdentifier looks the resource up by name, type and package, and returns 0 when it
        // does not exist.
        return d.app.getResources().getIdentifier(name, type, d.app.getPackageName());
    }

    private static String ret(Device d) { return ((TextView) d.find("tv_ret")).getText().toString(); }

    private static String demoLog() {
        return ShadowLog.getLogsForTag("MainActivity").stream().map(l -> l.msg).collect(Collectors.joining("\n"));
    }

    private static String clipboard(Device d) {
        return ((ClipboardManager) d.app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static boolean shown(Device d, String ball) {
        // Matches the screen dump's float line for the class name followed by @, so checking
        // FlyingBallView does not also match VipFloatBallView.
        return d.screen().contains("-- float cn.pelvodex.eiyehd.ui.floatView." + ball + "@");
    }

    private static View redDot(View ball) {
        // The red dot is the first child, next to the ball's image, that is not clickable.
        ViewGroup frame = (ViewGroup) Device.image(ball).getParent();
        for (int i = 0; i < frame.getChildCount(); i++) if (!frame.getChildAt(i).isClickable()) return frame.getChildAt(i);
        throw new AssertionError("no red dot");
    }

    private static void drag(View ball, int x, int y) {
        // Down at (5,5), then a move and an up at (x,y), all in the image's own coordinates.
        ImageView iv = Device.image(ball);
        Device.touch(iv, MotionEvent.ACTION_DOWN, 5, 5);
        Device.touch(iv, MotionEvent.ACTION_MOVE, x, y);
        Device.touch(iv, MotionEvent.ACTION_UP, x, y);
    }

    /** Taps the ball: the user centre opens. */
    private static void openUserCentre(Device d) {
        // Tapping the ball and waiting 1 s must bring ActivitynewstarSi to the top.
        d.tap(BALL);
        d.waitSeconds(1);
        assertTrue(d.top() instanceof ActivitynewstarSi);
    }

    /** Opens the help dialog from the user centre's page, after re-running init for a new help_url. */
    private static void help(Device d, boolean reinit) throws ReflectiveOperationException {
        if (reinit) {
            d.back(); // the help dialog
            d.back(); // the user centre's drawer
            d.waitSeconds(1);
            // Re-running init picks up the help_url that was just set.
            d.click("bt_init");
        }
        openUserCentre(d);
        d.page("Services", null);
    }

    private static void waitReal(Device d, long ms) {
        // Advances device time in 0.2 s steps until ms of wall-clock time have passed, so work
        // timed by either clock gets to run.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) d.waitSeconds(0.2);
    }

    /** Notes the splash overlay the SDK puts on an activity as it starts, and its removal. */
    private static class SplashWatch implements Application.ActivityLifecycleCallbacks {
        /**
         * The test's own list; entries are appended in the order they happen.
         */
        private final List<String> seen;

        SplashWatch(List<String> seen) { this.seen = seen; }

        @Override
        public void onActivityStarted(Activity a) {
            ViewGroup content = a.findViewById(android.R.id.content);
            // Only activities whose content view holds a child tagged game_for_splash when they
            // start are recorded.
            if (content.findViewWithTag("game_for_splash") == null) return;
            seen.add("shown on " + a.getClass().getSimpleName());
            // Sets the hierarchy listener on the content view and records "removed" when the
            // tagged child is taken out.
            content.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                public void onChildViewAdded(View parent, View child) { }
                public void onChildViewRemoved(View parent, View child) { if ("game_for_splash".equals(child.getTag())) seen.add("removed"); }
            });
        }

        public void onActivityCreated(Activity a, Bundle b) { }
        public void onActivityResumed(Activity a) { }
        public void onActivityPaused(Activity a) { }
        public void onActivityStopped(Activity a) { }
        public void onActivitySaveInstanceState(Activity a, Bundle b) { }
        public void onActivityDestroyed(Activity a) { }
    }

    /** The game's own SDK callback, for calls the demo cannot take in a test. */
    private static class Callback implements SdknewstarInterface {
        public void initSuc(String msg) { }
        public void initFailed(String msg) { }
        public void onLoginSuc(String msg) { }
        public void onLoginFailed(String msg) { }
        public void onLogout(boolean switchAccount) { }
        public void onPaySuc(String msg) { }
        public void onPayFail(String msg) { }
        public void onExit() { }
        public void onResult(int code, String msg) { }
    }
}
