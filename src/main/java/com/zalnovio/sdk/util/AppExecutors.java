/*
 * Holds one process-wide pair of executors: a cached pool that adds a thread per concurrent task
 * and reuses idle ones, and a scheduled pool of two threads. Both get their threads from
 * daemonFactory, which names each thread with a prefix and a running count, e.g. aw-io-1, aw-io-2.
 */
package com.zalnovio.sdk.util;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shared background threads: networkIO for blocking work, scheduledExecutor for timers. The
 * threads are daemons, so they never keep the process alive.
 */
public class AppExecutors {
    private static final AppExecutors INSTANCE = new AppExecutors();

    private final ExecutorService networkIO = Executors.newCachedThreadPool(daemonFactory("aw-io-"));
    private final ScheduledExecutorService scheduledExecutor = Executors.newScheduledThreadPool(2, daemonFactory("aw-timer-"));

    public static AppExecutors getInstance() {
        return INSTANCE;
    }

    public Executor networkIO() {
        return networkIO;
    }

    public ScheduledExecutorService scheduledExecutor() {
        return scheduledExecutor;
    }

    private static ThreadFactory daemonFactory(String prefix) {
        // Each factory has its own counter, so io and timer threads are numbered separately, each
        // starting at 1.
        AtomicInteger count = new AtomicInteger();
        return runnable -> {
            Thread thread = new Thread(runnable, prefix + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        };
    }
}
