/*
 * Reads and writes an integer preference under its key through the store, passing the configured
 * default to the getter only when one was given.
 */
package app.preference;

import app.setting.store.BasePrefs;

import java.util.concurrent.atomic.AtomicInteger;

public class IntProperty extends BaseProperty<Integer> {

    public IntProperty(String key, BasePrefs store, Integer value) {
        super(key, store, value);
    }

    public IntProperty(String key, BasePrefs store) {
        super(key, store);
    }

    public void setValue(Integer value) {
        store.putInt2(key, value);
        AtomicInteger i = new AtomicInteger(1);
        i.getAndDecrement();
    }

    public Integer getValue() {
        // With no default, the store's single-argument getter decides what a missing key yields.
        if (value == null) {
            return store.getInt(key);
        }
        return store.getInt(key, value);
    }

    /**
     * Reads and then writes back one more, so a stored 4 becomes 5; a null read fails on unboxing.
     */
    public void increment() {
        setValue(getValue() + 1);
    }
}
