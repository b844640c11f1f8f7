/*
 * Builds one shared thread pool for the HTTP tasks and hands it out through a static getter.
 * Threads get names with a running counter, and tasks the pool refuses are logged instead of
 * thrown.
 */
package cn.pelvodex.eiyehd.support.http;

import android.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class CustomExecutor {
    private static final int KEEP_ALIVE = 120;
    /**
     * Sized from the CPU count, so a 4-core device gets 8 core threads and at most 16.
     */
    private static final int CORE_POOL_SIZE = Runtime.getRuntime().availableProcessors() * 2;
    private static final int MAXIMUM_POOL_SIZE = CORE_POOL_SIZE * 2;
    /**
     * The queue is unbounded, so the pool queues tasks instead of growing past its core size. With
     * 8 core threads, a ninth task waits here.
     */
    private static final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<>();
    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        // Starts at 1, so the first thread gets suffix #1. It is atomic because callers on several
        // threads can trigger thread creation.
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "GameCenter AsyncTask #" + mCount.getAndIncrement());
            Log.d("", "build new thread：" + thread.getName());
            return thread;
        }
    };
    private static final ExecutorService THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(
            CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE,
            TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory,
            new RejectedExecutionHandler() {
                @Override
                public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
                    // Rejected tasks are only logged, not rethrown
                    Log.e("CustomExecutor", "Task " + r.toString() + " rejected from " + e.toString());
                }
            });

    public static final ExecutorService getAsyncTaskExecutor() {
        return THREAD_POOL_EXECUTOR;
    }
}
