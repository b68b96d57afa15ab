/*
 * Stores and reads a long preference under one key through the store, passing the default only
 * when one was supplied.
 */
package app.preference;

import app.setting.store.BasePrefs;

public class LongProperty extends BaseProperty<Long> {

    public LongProperty(String key, BasePrefs store) {
        super(key, store);
    }

    public LongProperty(String key, BasePrefs store, Long value) {
        super(key, store, value);
    }

    public void setValue(Long value) {
        store.putLong2(key, value);
    }

    public Long getValue() {
        // A null default selects the store's own no-default getter.
        if (value == null) {
            return store.getLong(key);
        }
        return store.getLong(key, value);
    }
}
