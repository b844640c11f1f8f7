package com.pelvodex.aswxyy.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.branefen.channel.mj.Mj;
import com.pelvodex.aswxyy.gfpgxs.SdknewstarGameSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issues 4 and 7: the Application creates the channel module named by the manifest meta-data. */
@RunWith(RobolectricTestRunner.class)
public class ModuleFactoryTest {

    @Test
    public void applicationCreatesManifestChannelModule() {
        Application app = RuntimeEnvironment.getApplication();
        SdknewstarGameSdk sdk = SdknewstarGameSdk.getInstance();

        // The Application has already initialised the SDK with itself before the test body runs.
        assertSame(app, sdk.getContext());
        // The class is the one named in the manifest meta-data.
        assertTrue(ModuleFactory.getInstance().getChannelModule(app) instanceof Mj);
        // Mj's own values, not the no-module fallbacks ("" and 0).
        assertEquals("overseas", sdk.getChannelName());
        assertEquals(1151, sdk.getChannelId());
    }
}
