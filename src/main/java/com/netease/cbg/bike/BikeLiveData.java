/*
 * A MutableLiveData that counts every setValue in a version number and wraps each observer in a
 * BikeObserverWrapper stamped with the version current when it registers. As a result, observers
 * hear only values set after they subscribe, never the value already stored. When registration or
 * value delivery is called off the main thread, it is moved onto the main thread through
 * MainThread's handler. Each wrapper is also kept in an observers list, which the key map exposes.
 */
package com.netease.cbg.bike;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class BikeLiveData<T> extends MutableLiveData<T> {
    /**
     * Starts at -1 and rises by one per setValue; after two sets it is 1, and a wrapper made then
     * ignores everything up to version 1.
     */
    private int version;
    @NotNull
    private String key;
    @NotNull
    private final HashMap<String, List<BikeObserverWrapper<?>>> observersByKey;
    private final ArrayList<BikeObserverWrapper<?>> observers;

    @NotNull
    public final HashMap<String, List<BikeObserverWrapper<?>>> getObserversByKey() {
        return this.observersByKey;
    }

    public final int getVersion() {
        return this.version;
    }

    public void observe(@NotNull final LifecycleOwner owner, @NotNull final Observer observer) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        Intrinsics.checkNotNullParameter(observer, "observer");
        final Ref.ObjectRef wrapper = new Ref.ObjectRef();
        wrapper.element = new BikeObserverWrapper(observer, this);
        // The wrapper is recorded here before registration, even when the registration itself is
        // deferred to the main thread.
        this.observers.add((BikeObserverWrapper<?>) wrapper.element);
        if (MainThread.util.isMainThread()) {
            super.observe(owner, (BikeObserverWrapper) wrapper.element);
        } else {
            MainThread.util.getMainHandler().post((Runnable) (new Runnable() {
                public final void run() {
                    // This registers the same tracked wrapper on the main thread. The wrapper was
                    // made at this moment's version, so it still filters values that are already stored.
                    BikeLiveData.super.observe(owner, (BikeObserverWrapper) wrapper.element);
                }
            }));
        }

    }

    public void removeObserver(@NotNull Observer observer) {
        super.removeObserver(observer);
        this.observers.remove(observer);
    }

    public void observeForever(@NotNull final Observer observer) {
        Intrinsics.checkNotNullParameter(observer, "observer");
        final Ref.ObjectRef wrapper = new Ref.ObjectRef();
        wrapper.element = new BikeObserverWrapper(observer, this);
        this.observers.add((BikeObserverWrapper<?>) wrapper.element);
        if (MainThread.util.isMainThread()) {
            super.observeForever((BikeObserverWrapper) wrapper.element);
        } else {
            MainThread.util.getMainHandler().post((Runnable) (new Runnable() {
                public final void run() {
                    BikeLiveData.this.observeForever((BikeObserverWrapper) wrapper.element);
                }
            }));
        }

    }

    /**
     * Each call posts its own runnable, so successive values are not merged as LiveData's own
     * postValue merges them; each one goes through setValue in posting order and raises the
     * version.
     */
    public void postValue(final T value) {
        MainThread.util.getMainHandler().post((Runnable) (new Runnable() {
            public final void run() {
                BikeLiveData.this.setValue(value);
            }
        }));
    }

    public void setValue(T value) {
        // The version must rise before super.setValue dispatches, because wrappers compare their
        // stamp against it during that dispatch.
        ++this.version;
        super.setValue(value);
    }

    public final void dispatchValue(T value) {
        if (MainThread.util.isMainThread()) {
            this.setValue(value);
        } else {
            this.postValue(value);
        }

    }

    public BikeLiveData(@NotNull String key) {
        super();
        Intrinsics.checkNotNullParameter(key, "key");
        this.key = key;
        this.version = -1;
        this.observersByKey = new HashMap();
        this.observers = new ArrayList();

        this.observersByKey.put(this.key, (List) this.observers);
    }
}
