/*
 * One shared executor for the kit, separate from any other pool.
 */
package com.netease.epay.brick.picpick.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs the kit's photo work off the main thread, one task after another. */
public class TaskExecutor {
    private static final TaskExecutor instance = new TaskExecutor();
    /**
     * A single worker thread: a slow task delays every task queued after it.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static TaskExecutor getInstance() {
        return instance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
