/*
 * Forwards a value to the wrapped observer only when the BikeLiveData version has moved past the
 * version this wrapper last saw.
 */
package com.netease.cbg.bike;

import androidx.lifecycle.Observer;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class BikeObserverWrapper<T> implements Observer<T> {
    private int version;
    private Observer<T> observer;
    private BikeLiveData<T> liveData;

    public void onChanged(T value) {
        // A wrapper built at version 1 drops the replayed stored value, since 1 >= 1; after the
        // next setValue the data is at 2, so that value passes and the stamp becomes 2.
        if (this.version >= this.liveData.getVersion()) {
            return;
        }
        this.version = this.liveData.getVersion();
        this.observer.onChanged(value);
    }

    public Observer<T> getObserver() {
        return this.observer;
    }

    public BikeObserverWrapper(@NotNull Observer<T> observer, @NotNull BikeLiveData<T> bikeLiveData) {
        super();
        Intrinsics.checkNotNullParameter(observer, "observer");
        Intrinsics.checkNotNullParameter(bikeLiveData, "bikeLiveData");
        this.version = -1;
        this.observer = observer;
        this.liveData = bikeLiveData;
        this.version = bikeLiveData.getVersion();
    }
}
