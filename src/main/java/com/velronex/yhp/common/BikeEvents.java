/*
 * Singleton front for BikeEventBus that checks arguments are non-null and logs each send by key
 * only, never the value. Signals are sends whose payload is the empty string, so observers of a
 * key can receive both real values and "" on it.
 */
package com.velronex.yhp.common;

import androidx.lifecycle.Observer;

import com.netease.cbg.bike.BikeEventBus;
import com.netease.cbgbase.common.Logger;

import kotlin.jvm.internal.Intrinsics;

public final class BikeEvents {
    public static final BikeEvents instance = new BikeEvents();

    private BikeEvents() {
    }

    /**
     * A null key or value throws before anything is logged or sent.
     */
    public final void send(String key, Object value) {
        Intrinsics.checkParameterIsNotNull(key, "key");
        Intrinsics.checkParameterIsNotNull(value, "value");
        Logger.log("bike send", key + " with value");
        BikeEventBus.INSTANCE.send(key, value);
    }

    public final void removeObserver(String key, Observer<?> observer) {
        Intrinsics.checkParameterIsNotNull(key, "key");
        Intrinsics.checkParameterIsNotNull(observer, "observer");
        BikeEventBus.INSTANCE.removeObserver(key, observer);
    }

    /**
     * The observer's type parameter is not checked against what senders put on the key.
     */
    public final <T> void observe(String key, Observer<T> observer) {
        Intrinsics.checkParameterIsNotNull(key, "key");
        Intrinsics.checkParameterIsNotNull(observer, "observer");
        BikeEventBus.INSTANCE.observe(key, observer);
    }

    /**
     * Observers receive "" as the value, for example the failed WeChat login signal.
     */
    public final void sendSignal(String key) {
        Intrinsics.checkParameterIsNotNull(key, "key");
        Logger.log("bike send", key + " without value");
        BikeEventBus.INSTANCE.send(key, "");
    }
}
