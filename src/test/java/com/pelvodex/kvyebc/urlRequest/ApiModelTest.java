/*
 * Checks, under Robolectric, that ApiModel.post carries a request's parameters to a local
 * BackendStandIn server and maps the answer into a UrlResult bean. setUp starts a new server for
 * each test, remembers its loopback base URL and takes the channel module from ModuleFactory.
 * tearDown stops the server. Each test builds a parameter map, calls the post helper and then
 * checks both what the server recorded and the bean that came back.
 */
package com.pelvodex.kvyebc.urlRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import com.pelvodex.aswxyy.module.CommonInterface;
import com.pelvodex.aswxyy.module.ModuleFactory;
import com.pelvodex.kvyebc.bean.UrlResult;
import com.pelvodex.standin.BackendStandIn;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ApiModel's encrypted request/response round trip (p/ts out, data.d/ts back). */
@RunWith(RobolectricTestRunner.class)
public class ApiModelTest {
    /**
     * A new server for each test; its recorded requests are what the assertions read.
     */
    private BackendStandIn server;
    private CommonInterface module;
    private String base;

    @Before
    public void setUp() {
        server = BackendStandIn.start();
        // Loopback URL with the server's port and a trailing slash. It is handed to
        // PolymerUrls.getUrl for each route, and the rha and pfa values the bean should hold are
        // built from it.
        base = "http://127.0.0.1:" + server.port() + "/";
        // The channel module the app's FusionApplication created, as PolymerChannelSdk passes itself.
        module = ModuleFactory.getInstance().getChannelModule(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** As the app does: on a worker thread (the advertising id may not be read on the main thread). */
    private UrlResult post(String ct, String ac, Map<String, String> params) throws Exception {
        // A new single-thread executor for each call. It is shut down in finally, so the worker
        // does not outlive the call even when get times out or throws.
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            // get waits at most 10 seconds, so a hung call fails the test with TimeoutException
            // instead of blocking the run. An exception thrown inside post arrives wrapped in
            // ExecutionException.
            return worker.submit(() -> ApiModel.<UrlResult>post(module, PolymerUrls.getInstance().getUrl(base, ct, ac),
                    params, UrlResult.class)).get(10, TimeUnit.SECONDS);
        } finally {
            worker.shutdownNow();
        }
    }

    @Test
    public void paramsReachServerEncryptedAndAnswerIsDecryptedIntoBean() throws Exception {
        Map<String, String> params = new HashMap<>();
        // The value mixes characters that mean something in form and URL encoding (plus, equals,
        // ampersand, space, slash, percent) with non-ASCII text. It comes back equal only if
        // encoding and decoding leave it unchanged.
        params.put("probe", "a+b=c&d 中文/%20");

        UrlResult result = post("api_url", "get_setting", params);

        // The app's own get_setting (sent when the module is built) may reach this server too.
        List<Map<String, String>> sent = server.requests("api_url", "get_setting");
        // Keeps only the requests that carry probe, so exactly one match shows that this call
        // reached the server once.
        sent.removeIf(m -> !m.containsKey("probe"));
        assertEquals(1, sent.size());
        assertEquals("a+b=c&d 中文/%20", sent.get(0).get("probe"));
        // channel and channel_id were not in params, so the server can only have received them as
        // added from the module.
        assertEquals(module.getChannelName(), sent.get(0).get("channel"));
        assertEquals(String.valueOf(module.getChannelId()), sent.get(0).get("channel_id"));
        assertNotNull(result);
        assertEquals(0, result.getCode());
        assertEquals(base + "rha/", result.getRha());
        assertEquals(base + "pfa/", result.getPfa());
    }

    @Test
    public void failedCallDoesNotReadAsSuccess() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("probe", "x");

        // A route pair the server is not expected to serve. The call must still return a bean, and
        // that bean's code must be non-zero.
        UrlResult result = post("no_such", "route", params);

        assertNotNull(result);
        assertNotEquals(0, result.getCode());
    }
}
