/*
 * Checks that a stopped update download resumes with a Range request from its saved size. A local
 * HttpServer serves 300 KiB of seeded random bytes and records each Range header; for a full
 * request it sends HEAD bytes and then blocks on a latch. The test waits for HEAD bytes, stops the
 * task, releases the latch, starts the task again, and expects a second request from the stopped
 * size and a file identical to the served bytes. The backend's JVM-wide port property is pointed
 * at this server and restored afterwards.
 */
package com.pelvodex.kvyebc.rxykra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelvodex.kvyebc.rxykra.dbcontrol.bean.SQLDownLoadInfo;
import com.pelvodex.standin.BackendStandIn;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A paused update download resumes with a Range request from where it stopped. Driven as
 * UpdateUIDialog does: the service's manager, addTask + listener, stopTask (pause), startTask
 * (continue).
 */
@RunWith(RobolectricTestRunner.class)
public class DownLoadManagerTest {
    /**
     * 64 KiB, 65536 bytes, out of the 307200-byte body.
     */
    private static final int HEAD = 64 * 1024;
    private final byte[] apk = new byte[300 * 1024];
    /**
     * Handler threads append while the test thread reads, hence a copy-on-write list.
     */
    private final List<String> ranges = new CopyOnWriteArrayList<>();
    /** The first (whole-file) answer sends HEAD bytes, then waits for this before the rest. */
    private final CountDownLatch release = new CountDownLatch(1);
    /**
     * A cached pool lets the resumed request be served while the first handler is still blocked on
     * the latch.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private HttpServer server;
    private String savedPort;

    @Before
    public void setUp() throws IOException {
        // A fixed seed gives the same bytes on every run; random content makes any misplaced byte
        // show in the final comparison.
        new Random(6).nextBytes(apk);
        // Port 0 lets the system pick a free loopback port.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/update/game.apk", ex -> {
            String range = ex.getRequestHeaders().getFirst("Range");
            // A missing header is recorded as the string "null", which the final assert expects
            // for the first request.
            ranges.add(String.valueOf(range));
            // "bytes=65536-" gives 65536; only open-ended ranges are handled, and any other form
            // would fail Integer.parseInt.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("^bytes=(\\d+)-$", "$1"));
            if (from > 0) {
                // For from = 65536 this sends "bytes 65536-307199/307200".
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (apk.length - 1) + "/" + apk.length);
            }
            // The length declared is the remaining byte count, 206 for a partial answer.
            ex.sendResponseHeaders(from > 0 ? 206 : 200, apk.length - from);
            try (OutputStream out = ex.getResponseBody()) {
                if (from == 0) {
                    out.write(apk, 0, HEAD);
                    out.flush();
                    // Waits up to ten seconds; after the client's stop, the remaining write can
                    // fail and is swallowed below.
                    release.await(10, TimeUnit.SECONDS);
                    out.write(apk, HEAD, apk.length - HEAD);
                } else {
                    out.write(apk, from, apk.length - from);
                }
            } catch (IOException | InterruptedException e) {
                // the client went away after its stop
            }
        });
        server.setExecutor(executor);
        server.start();
        // Another test class may have installed the backend stand-in's JVM-wide URL redirect: aim it here.
        savedPort = System.getProperty(BackendStandIn.PORT_PROPERTY);
        System.setProperty(BackendStandIn.PORT_PROPERTY, String.valueOf(server.getAddress().getPort()));
    }

    @After
    public void tearDown() {
        // Also frees a handler still blocked if the test failed before releasing it.
        release.countDown();
        server.stop(0);
        executor.shutdownNow();
        if (savedPort == null) System.clearProperty(BackendStandIn.PORT_PROPERTY);
        else System.setProperty(BackendStandIn.PORT_PROPERTY, savedPort);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 1000 times at 10 ms, about ten seconds; the final check fails the test if
        // the condition never held.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) Thread.sleep(10);
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void stoppedDownloadResumesFromItsSizeAndCompletes() throws Exception {
        Robolectric.setupService(DlnewstarService.class);
        DownLoadManager manager = DlnewstarService.getDownLoadManager();
        String taskId = UUID.randomUUID().toString(), fileName = taskId + ".apk";
        AtomicReference<SQLDownLoadInfo> stopped = new AtomicReference<>(), done = new AtomicReference<>();
        AtomicReference<SQLDownLoadInfo> failed = new AtomicReference<>();

        manager.setSupportBreakpoint(true);
        // Before addTask no downloaded path is reported; at the end the same call must return the
        // finished file's path.
        assertEquals("", manager.downloadFile(taskId, fileName));
        assertEquals(1, manager.addTask(taskId, "http://127.0.0.1:" + server.getAddress().getPort()
                + "/update/game.apk", fileName));
        manager.setSingleTaskListener(taskId, new DownLoadListener() {
            public void onStart(SQLDownLoadInfo info) {
            }

            public void onProgress(SQLDownLoadInfo info, boolean isChanged) {
            }

            public void onStop(SQLDownLoadInfo info, boolean stopByUser) {
                stopped.set(info);
            }

            public void onSuccess(SQLDownLoadInfo info) {
                done.set(info);
            }

            public void onError(SQLDownLoadInfo info) {
                failed.set(info);
            }
        });

        // The stop is sent before the latch is released, so the first download cannot finish
        // before it is stopped.
        await(() -> manager.getTaskInfo(taskId).getDownFileSize() >= HEAD);
        manager.stopTask(taskId);
        release.countDown();
        await(() -> stopped.get() != null);
        long stoppedAt = stopped.get().getDownloadSize();
        assertTrue(stoppedAt >= HEAD && stoppedAt < apk.length);
        // The file on disk must hold exactly the recorded size, since the resume offset is taken
        // from that size.
        assertEquals(stoppedAt, Files.size(Paths.get(stopped.get().getFilePath())));

        manager.startTask(taskId);
        await(() -> done.get() != null || failed.get() != null);

        assertNull(failed.get());
        // Exactly two requests: the first without a Range header, the second starting at the
        // stopped size.
        assertEquals(List.of("null", "bytes=" + stoppedAt + "-"), ranges);
        assertEquals(manager.downloadFile(taskId, fileName), done.get().getFilePath());
        assertArrayEquals(apk, Files.readAllBytes(Paths.get(done.get().getFilePath())));
    }
}
