/*
 * The name only tags the debug line written for a blocked value.
 */
package com.netease.cbgbase.common;

/**
 * Lets a value through when it differs from the last one let through, or when the interval has
 * passed since then.
 */
public class Throttle<T> {

    private final String name;
    private final long intervalMillis;
    private T last;
    private long lastTime;

    public Throttle(String name, long intervalMillis) {
        this.name = name;
        this.intervalMillis = intervalMillis;
    }

    public synchronized boolean tryAcquire(T value) {
        long now = System.currentTimeMillis();
        boolean same = last == null ? value == null : last.equals(value);
        // lastTime 0 means nothing has passed yet. With a 1000 ms interval: "a" at 0 passes, "a"
        // at 500 is blocked, "b" at 600 passes; a blocked call does not move lastTime.
        if (same && lastTime != 0 && now - lastTime < intervalMillis) {
            Logger.debug(name, "throttled: " + value);
            return false;
        }
        last = value;
        lastTime = now;
        return true;
    }
}
