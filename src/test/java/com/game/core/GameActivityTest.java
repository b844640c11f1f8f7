/*
 * Starts the Cocos host GameActivity under Robolectric with a local backend running and checks the
 * values it exposes to the engine: the battery level from the sticky ACTION_BATTERY_CHANGED
 * broadcast, the bundle's "overseas_userimp" class name, the app name, and the signal strength
 * read from TelephonyManager. It also checks that PushService is declared in the manifest.
 */
package com.game.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.module.jpush.sdk.PushService;
import com.pelvodex.standin.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.SignalStrengthBuilder;

import java.util.List;

/** The Cocos host activity starts and answers the engine's bridge calls; the push service is declared. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@LooperMode(LooperMode.Mode.PAUSED)
public class GameActivityTest {
    private BackendStandIn server;

    @Before
    public void setUp() { server = BackendStandIn.start(); }

    @After
    public void tearDown() { server.stop(); }

    @Test
    public void startsWithBatteryLevelAndAnswersBridgeCalls() {
        Application app = RuntimeEnvironment.getApplication();
        // The system keeps the last battery state as a sticky broadcast.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 42).putExtra("scale", 100));

        // The broadcast was sent before the activity is built, so its level (42 of scale 100) is
        // already there when the activity reads it.
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();

        // Static getter: the level is read without the activity instance.
        assertEquals(42, GameActivity.getBatteryLevel());
        assertEquals("com.branefen.channel.mj.Mj", game.getBundle().getString("overseas_userimp"));
        assertEquals(app.getString(com.pelvodex.tw.R.string.app_name), game.getApplicationName());
    }

    @Test
    public void pushServiceIsDeclared() throws PackageManager.NameNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        // getServiceInfo throws NameNotFoundException for an undeclared service, so passing this
        // line already proves the declaration.
        assertNotNull(app.getPackageManager().getServiceInfo(new ComponentName(app, PushService.class), 0));
    }

    @Test
    public void signalStrengthFollowsTheTelephonyManager() {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // The signal strength is set after setup, so getSignalStrength must read the current value
        // when it is called.
        shadowOf(game.getSystemService(TelephonyManager.class)).setSignalStrength(SignalStrengthBuilder.newBuilder()
                .setCellSignalStrengths(List.of(CellSignalStrengthGsmBuilder.newBuilder().setRssi(-73).build())).build());
        assertEquals(20, GameActivity.getSignalStrength()); // (-73 dBm + 113) / 2
    }
}
