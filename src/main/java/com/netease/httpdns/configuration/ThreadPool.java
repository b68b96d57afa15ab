/*
 * Runs tasks on one shared static executor, a cached thread pool by default; setThreadPool swaps
 * it in and ignores a null argument.
 */
package com.netease.httpdns.configuration;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ThreadPool {
    private static Executor THREAD_POOL = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        THREAD_POOL.execute(runnable);
    }

    public static void setThreadPool(Executor threadPool) {
        if (threadPool != null) {
            THREAD_POOL = threadPool;
        }
    }
}
