/*
 * Binds one preference key to a store, with an optional default that subclasses hand to the
 * store's typed getters.
 */
package app.preference;

import app.setting.store.BasePrefs;

public abstract class BaseProperty<T> {

    protected String key;
    protected T value;
    protected BasePrefs store;

    public BaseProperty(String key, BasePrefs store) {
        this(key, store, null);
    }

    public BaseProperty(String key, BasePrefs store, T value) {
        super();
        this.key = key;
        this.store = store;
        // A null value makes subclasses call the store getter that takes no default.
        this.value = value;
    }
}
