/*
 * Keeps one lazily made BikeLiveData per key in a single shared bus. send and post both dispatch a
 * value to that key's channel, and observe registers with observeForever, so an observer stays
 * attached until removeObserver takes it off.
 */
package com.netease.cbg.bike;

import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Named event channels, one BikeLiveData a key. An observer sees only the values sent after it
 * started observing.
 */
public final class BikeEventBus {

    public static final BikeEventBus INSTANCE = new BikeEventBus();
    /**
     * The same object as INSTANCE under a second name.
     */
    public static final BikeEventBus instance = INSTANCE;

    private final HashMap<String, BikeLiveData<Object>> channels = new HashMap<>();

    private BikeEventBus() {
    }

    /**
     * Synchronized so two threads asking for a new key at once get the same channel rather than
     * two.
     */
    private synchronized BikeLiveData<Object> channel(String key) {
        BikeLiveData<Object> data = channels.get(key);
        if (data == null) {
            data = new BikeLiveData<>(key);
            channels.put(key, data);
        }
        return data;
    }

    public void send(String key, Object value) {
        channel(key).dispatchValue(value);
    }

    public void post(String key, Object value) {
        send(key, value);
    }

    public void observe(String key, Observer observer) {
        channel(key).observeForever(observer);
    }

    /**
     * Must run on the main thread. Removes the wrappers that carry the observer, and the wrappers
     * around those (an observe made off the main thread wraps twice).
     */
    public void removeObserver(String key, Observer observer) {
        BikeLiveData<Object> data = channel(key);
        List<BikeObserverWrapper<?>> wrappers = data.getObserversByKey().get(key);
        Set<Object> removed = new HashSet<>();
        removed.add(observer);
        // Walks a copy because the list shrinks inside the loop. Each removed wrapper joins the
        // set, so in this single pass an outer wrapper is matched only when it comes after the
        // wrapper it holds.
        for (BikeObserverWrapper<?> wrapper : new ArrayList<>(wrappers)) {
            if (removed.contains(wrapper.getObserver())) {
                data.removeObserver((Observer) wrapper);
                wrappers.remove(wrapper);
                removed.add(wrapper);
            }
        }
    }
}
