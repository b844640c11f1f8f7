/*
 * Robolectric tests of the demo's pay button after login. They check the order and check requests
 * recorded by BackendStandIn, the chooser's texts, the BillingClient outcome and the result text.
 * Each test logs in, clicks btn_pay and then a channel: btn_pay_google for Google Play, or
 * btn_pay_gash for web pay, which opens a WebView in ChanewstarActivity. setUp wraps the default
 * uncaught-exception handler to record crashes from any thread. tearDown restores it, resets
 * BillingClient's test flag and stops the server before failing on a recorded crash.
 */
package com.welrivel.sdk.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.pelvodex.kvyebc.obbecz.ChanewstarActivity;
import com.pelvodex.standin.BackendStandIn;
import com.pelvodex.standin.Device;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Issue 10: the demo's pay button after login, against the backend and billing stand-ins.
 * The SDK keeps its init and login state in singletons, as a process does; each test therefore
 * runs in its own sandbox (a distinct instrumentedPackages value), i.e. a fresh app process.
 */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {
    /**
     * Pay results appear in tv_ret as these prefixes followed by a JSON object with orderId and
     * ext.
     */
    private static final String PAY_SUC = "收到回调支付成功:", PAY_FAIL = "收到回调支付失败:";
    private BackendStandIn server;
    private Thread.UncaughtExceptionHandler appHandler;
    /**
     * Synchronized because the handler may be called from background threads while the test thread
     * reads the list.
     */
    private final List<Throwable> crashes = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() {
        server = BackendStandIn.start();
        appHandler = Thread.getDefaultUncaughtExceptionHandler(); // the app's CrashHandler
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            // The crash is recorded before delegating, so it is kept even if the app's handler
            // never returns.
            crashes.add(e); // on a phone the process dies here
            if (appHandler != null) appHandler.uncaughtException(t, e);
        });
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(appHandler);
        BillingClient.setPaysForTest(false);
        server.stop();
        // The check comes after all cleanup, so handler, billing flag and server are reset even
        // when a crash fails the test; the first crash becomes the cause.
        if (!crashes.isEmpty()) throw new AssertionError("the app crashed", crashes.get(0));
    }

    @Test
    @Config(instrumentedPackages = "process.chooser")
    public void payButtonOrdersAndChooserShowsUserAndAmountCloseCancelsAndHidesLoading() {
        Device d = loggedIn();
        d.click("btn_pay");
        Map<String, String> order = single(server.requests("pay", "make_order"));
        // The order carries 99, while the chooser shows Amount: 0.99, a factor of 100 between the
        // two.
        assertEquals("99", order.get("amount"));
        assertEquals("com.luanshi.thlb.099", order.get("cp_product_id"));
        assertEquals("User ID: " + order.get("user_id"), text(d, "tv_pay_user"));
        assertEquals("Amount: 0.99", text(d, "tv_pay_amount"));

        d.click("bt_pay_close");
        String screen = d.screen();
        // Closing must hide both the chooser and the loading text, with neither pay callback
        // reported.
        assertFalse(screen, screen.contains("tv_pay_user") || screen.contains("Processing payment"));
        assertFalse(ret(d).contains(PAY_SUC) || ret(d).contains(PAY_FAIL));
    }

    @Test
    @Config(instrumentedPackages = "process.google.unpaid")
    public void googlePlayUnpaidChecksChargeAndFails() {
        Device d = loggedIn();
        d.click("btn_pay");
        d.click("btn_pay_google");
        // An unpaid purchase must still send one charge check with 99, but no notify, and then
        // report failure.
        assertEquals("99", single(server.accountRequests("user", "charge_check")).get("charge_money"));
        assertTrue(server.accountRequests("abroad", "notify").isEmpty());
        assertTrue(ret(d), ret(d).contains(PAY_FAIL));
        assertFalse(d.screen().contains("Processing payment"));
    }

    @Test
    @Config(instrumentedPackages = "process.google.paid")
    public void googlePlayPaidIsNotifiedConsumedAndConfirmedWithOrderId() throws Exception {
        Device d = loggedIn();
        // Purchases succeed from here on; tearDown switches this back off for later tests.
        BillingClient.setPaysForTest(true);
        for (int round = 0; round < 2; round++) { // a second purchase of the product works only if the first was consumed
            d.click("btn_pay");
            d.click("btn_pay_google");
            JSONObject notified = new JSONObject(server.accountRequests("abroad", "notify").get(round).get("notify_info"));
            Map<String, String> check = server.requests("order", "check_h5").get(round);
            assertEquals(notified.getString("obfuscatedProfileId"), check.get("order_id"));
            assertTrue(ret(d), ret(d).contains(PAY_SUC + "{\"orderId\":\"" + check.get("cp_order_id") + "\",\"ext\":\"Payment succeeded\"}"));
        }
        assertFalse(ret(d).contains(PAY_FAIL));
        assertFalse(d.screen().contains("Processing payment"));
    }

    @Test
    @Config(instrumentedPackages = "process.web")
    public void webPayOpensPayPageAndAfterCloseCheckH5Decides() throws Exception {
        Device d = loggedIn();
        // In the first round the page is closed by its X without paying, so failure is expected.
        // In the second the order is marked paid on the server and the page is left with back, so
        // success is expected. Each round waits 5 seconds for check_h5.
        String orderId = openPayPage(d);
        closePayPage(d);
        d.waitSeconds(5);
        Map<String, String> check = single(server.requests("order", "check_h5"));
        assertEquals(orderId, check.get("order_id"));
        assertTrue(ret(d), ret(d).contains(PAY_FAIL + "{\"orderId\":\"" + check.get("cp_order_id") + "\",\"ext\":\"Payment failed. \"}"));

        orderId = openPayPage(d);
        server.markPaid(orderId);
        d.back();
        d.waitSeconds(5);
        // Index 1 is the check made for the second, paid order.
        check = server.requests("order", "check_h5").get(1);
        assertEquals(orderId, check.get("order_id"));
        assertTrue(ret(d), ret(d).contains(PAY_SUC + "{\"orderId\":\"" + check.get("cp_order_id") + "\",\"ext\":\"Payment succeeded\"}"));
    }

    @Test
    @Config(instrumentedPackages = "process.guards")
    public void payBeforeInitOrLoginOrAfterOrderErrorOnlyToasts() {
        // Init fails with code 1, so pay must only show the not-initialised toast.
        server.set("code", "1");
        Device d = new Device();
        d.click("btn_pay");
        assertTrue(d.events().contains("toast: The SDK is not initialised, payment is unavailable"));

        // With code set to "null", the init started by bt_init is expected to succeed and open the
        // login screen.
        server.set("code", "null");
        d.click("bt_init"); // the login screen opens
        register(d);
        // A make_order code of 3 must end in a toast carrying that code, with no loading text
        // left.
        server.set("make_order", "3");
        d.click("btn_pay");
        String events = d.events();
        assertTrue(events, events.contains("toast: get order fail and  code:3"));
        assertFalse(d.screen().contains("Processing payment"));

        d.click("logout_user");
        d.click("btn_pay");
        assertTrue(d.events().contains("toast: Please log in before paying"));
        // The single make_order is the failed one; pay while logged out must send no order
        // request.
        assertEquals(1, server.requests("pay", "make_order").size());
        assertFalse(ret(d).contains(PAY_FAIL) || ret(d).contains(PAY_SUC));
    }

    /** Starts the app and registers an account on the login screen that opens by itself. */
    private Device loggedIn() {
        Device d = new Device();
        register(d);
        return d;
    }

    private static void register(Device d) {
        d.type("et_login_account_username", "payer01");
        d.type("et_login_account_password", "secret12");
        d.click("cb_login_acceptAgreement");
        d.click("btn_user_register");
        assertTrue(ret(d), ret(d).contains("收到回调登录成功"));
    }

    /** Chooses web pay, checks the page the WebView opens reaches the stand-in's page of the new order; returns its id. */
    private String openPayPage(Device d) throws Exception {
        // The count taken before the click locates the request this call makes, at index before.
        int before = server.requests("wap", "").size();
        d.click("btn_pay");
        d.click("btn_pay_gash");
        assertTrue(d.top() instanceof ChanewstarActivity);
        // The URL of the first WebView in the window is fetched directly, to read the page it
        // would load.
        String url = find(d.top().getWindow().getDecorView(), WebView.class).getUrl();
        String page;
        try (InputStream in = new URL(url).openStream()) { // what the WebView loads
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        List<Map<String, String>> seen = server.requests("wap", "");
        assertEquals(before + 1, seen.size());
        // callback_info of the new wap request holds the order id that the page must show.
        String orderId = seen.get(before).get("callback_info");
        assertTrue(page, page.contains("Order " + orderId + "<") && page.contains("Amount: 0.99"));
        return orderId;
    }

    /** The page's X button (an ImageView without id or text). */
    private static void closePayPage(Device d) {
        find(d.top().getWindow().getDecorView(), ImageView.class).performClick();
        d.settle();
    }

    /**
     * Pre-order depth-first search that returns the first view of the given type, or null.
     * closePayPage relies on the X button being the page's first ImageView.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T f = find(((ViewGroup) v).getChildAt(i), type);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static Map<String, String> single(List<Map<String, String>> requests) {
        // Fails unless exactly one request was recorded, then returns it.
        assertEquals(1, requests.size());
        return requests.get(0);
    }

    private static String text(Device d, String id) {
        return ((TextView) d.find(id)).getText().toString();
    }

    private static String ret(Device d) {
        return text(d, "tv_ret");
    }

    @Test
    @Config(instrumentedPackages = "process.recharge.total")
    public void purchaseAddsToStoredCentsTotalBeforeAmountThresholds() {
        // The stored total is 4950 cents. One 0.99 purchase raises it to 5049, past the 50
        // threshold (5000 cents) but not the 100 one (10000), so only the 50 event must be logged.
        server.set("burying_rechange", "{\"amount\":4950,\"purchase_amount_config\":["
                + "{\"key\":\"continuous_50_dollars_recharege\",\"value\":\"50\"},{\"key\":\"continuous_100_dollars_recharege\",\"value\":\"100\"}]}");
        Device d = loggedIn();
        d.click("sub_data"); // the first role report fetches the event config
        BillingClient.setPaysForTest(true);
        d.click("btn_pay");
        d.click("btn_pay_google");
        assertTrue(ret(d), ret(d).contains(PAY_SUC));
        // The tracking events are read from the log tag AppsFlyerLib through ShadowLog, one
        // message per line.
        String events = ShadowLog.getLogsForTag("AppsFlyerLib").stream().map(l -> l.msg).collect(Collectors.joining("\n"));
        assertTrue(events, events.contains("event continuous_50_dollars_recharege_dq")); // 49.50 + 0.99
        assertFalse(events, events.contains("continuous_100_dollars_recharege"));
    }
}
