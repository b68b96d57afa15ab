/*
 * One process-wide instance wraps a single-thread executor, so tasks run in the order they are
 * submitted and never two at once.
 */
package com.netease.epay.sdk.base.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs the SDK's work off the main thread, one task after another. */
public class BackgroundDispatcher {
    private static final BackgroundDispatcher instance = new BackgroundDispatcher();
    /**
     * With one thread, a long task delays every task queued after it.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static BackgroundDispatcher getInstance() {
        return instance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
