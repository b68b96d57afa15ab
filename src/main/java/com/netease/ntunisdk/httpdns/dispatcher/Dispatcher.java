/*
 * A single worker runs Calls in queue order, so lookups never overlap and a slow request delays
 * the rest.
 */
package com.netease.ntunisdk.httpdns.dispatcher;

import com.netease.ntunisdk.httpdns.Call;
import com.netease.ntunisdk.httpdns.utils.LogUtil;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Runs queued Calls one after another on a worker thread of its own.
 */
public class Dispatcher implements Runnable {
    private static final String TAG = "Dispatcher";
    private static final Dispatcher INSTANCE = new Dispatcher();
    private final LinkedBlockingQueue<Call> queue = new LinkedBlockingQueue<>();
    private Thread worker;

    public static Dispatcher getInstance() {
        return INSTANCE;
    }

    /**
     * Repeated calls reuse the first worker; it is a daemon thread, so it does not keep the
     * process alive.
     */
    public synchronized void start() {
        if (worker == null) {
            worker = new Thread(this, "httpdns-dispatcher");
            worker.setDaemon(true);
            worker.start();
        }
    }

    public void put(Call call) {
        // The queue is unbounded, so offer never blocks; Calls put before start wait until the
        // worker begins.
        queue.offer(call);
    }

    @Override
    public void run() {
        while (true) {
            try {
                queue.take().run();
            } catch (InterruptedException e) {
                // An interrupt ends the worker, and because worker stays set, start will not
                // launch another.
                return;
            } catch (Exception e) {
                LogUtil.w(TAG, "Dispatcher [run] Exception=" + e);
            }
        }
    }
}
