/*
 * Robolectric tests of the init job, run through the demo's MainActivity against a BackendStandIn
 * server that is started fresh for each test. setUp registers a lifecycle-callbacks proxy that
 * captures the MainActivity as it is created, so result() can read its tv_ret text even while SDK
 * screens sit on top. Each test sets server options before building a Device. It then checks the
 * recorded init requests, the result text and the top activity.
 */
package com.welrivel.sdk.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import cn.pelvodex.eiyehd.LgnewstarActivity;

import com.pelvodex.standin.BackendStandIn;
import com.pelvodex.standin.Device;
import com.pelvodex.tw.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.lang.reflect.Proxy;

/** Issue 8: the init job through MainActivity, its answer shown in the demo's result text. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@LooperMode(LooperMode.Mode.PAUSED)
public class InitJobTest {
    private BackendStandIn server;
    private MainActivity demo;

    @Before
    public void setUp() {
        Device.newProcess();
        server = BackendStandIn.start();
        // The demo's result text stays readable while the SDK's screens are on top of it.
        Application app = RuntimeEnvironment.getApplication();
        // A dynamic proxy implements every callback of the interface at once and returns null for
        // each call, which fits their void methods. Only onActivityCreated with a MainActivity as
        // the first argument is acted on.
        app.registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {Application.ActivityLifecycleCallbacks.class}, (proxy, method, args) -> {
                    // demo is overwritten on each MainActivity creation, so result() reads the
                    // latest one. If none was created, demo stays null and result() throws.
                    if (method.getName().equals("onActivityCreated") && args[0] instanceof MainActivity) demo = (MainActivity) args[0];
                    return null;
                }));
    }

    @After
    public void tearDown() {
        server.stop();
        Device.forgetProcess();
    }

    private String result() {
        return ((TextView) demo.findViewById(R.id.tv_ret)).getText().toString();
    }

    @Test
    public void initSuccessReachesTheResultTextAndStartsLogin() {
        Device d = new Device();
        assertEquals(1, server.requests("init", "").size());
        assertEquals(1, server.accountRequests("init", "").size());
        assertTrue(result(), result().contains("收到回调初始化成功"));
        assertFalse(result().contains("收到回调初始化失败"));
        assertTrue(d.top() instanceof LgnewstarActivity);
    }

    @Test
    public void initRefusedByTheServerReachesTheResultText() {
        // A server code of 7 must end in the failure text, with MainActivity still on top because
        // no login screen opens.
        server.set("code", "7");
        Device d = new Device();
        assertTrue(result(), result().contains("收到回调初始化失败"));
        assertFalse(result().contains("收到回调初始化成功"));
        assertTrue(d.top() instanceof MainActivity);
    }

    @Test
    public void initSendsTheAdvertisingIdWhileAdTrackingIsAllowed() {
        new Device();
        String gmsId = server.requests("init", "").get(0).get("gms_id");
        assertTrue(gmsId, gmsId != null && !gmsId.isEmpty());
    }

    @Test
    public void anEmptyUpdateAnswerStillReportsInitSuccess() {
        server.set("empty_spread", "1");
        new Device();
        assertTrue(result(), result().contains("收到回调初始化成功"));
    }
}
