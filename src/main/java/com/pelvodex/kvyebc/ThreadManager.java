/*
 * Gives the process one eagerly built ThreadManager with three executors whose threads are named
 * by NamedThreadFactory, e.g. "fusion-network #1". execute and submit share the cached pool, which
 * starts a thread whenever none is idle; networkIO runs at most three tasks at once and queues the
 * rest.
 */
package com.pelvodex.kvyebc;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Process-wide worker pools: a general pool for execute/submit, a pool for network calls and a
 * single thread for disk writes, so that file writes keep their order.
 */
public class ThreadManager {
    private static final ThreadManager INSTANCE = new ThreadManager();

    private final ExecutorService worker = Executors.newCachedThreadPool(new NamedThreadFactory("fusion-worker"));
    private final ExecutorService networkIO = Executors.newFixedThreadPool(3, new NamedThreadFactory("fusion-network"));
    /**
     * One thread, so disk tasks run one at a time in the order they were given.
     */
    private final ExecutorService diskIO = Executors.newSingleThreadExecutor(new NamedThreadFactory("fusion-disk"));

    private ThreadManager() {
    }

    public static ThreadManager getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        worker.execute(runnable);
    }

    /**
     * The returned Future lets the caller wait or cancel, and holds any exception the task throws.
     */
    public Future<?> submit(Runnable runnable) {
        return worker.submit(runnable);
    }

    public ExecutorService networkIO() {
        return networkIO;
    }

    public Executor diskIO() {
        return diskIO;
    }

    private static class NamedThreadFactory implements ThreadFactory {
        private final String name;
        /**
         * Numbering starts at 1 per factory; atomic because a pool may create threads from several
         * callers at once.
         */
        private final AtomicInteger count = new AtomicInteger(1);

        NamedThreadFactory(String name) {
            this.name = name;
        }

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, name + " #" + count.getAndIncrement());
        }
    }
}
