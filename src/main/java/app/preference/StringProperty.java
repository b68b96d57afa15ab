/*
 * Reads and writes a string preference through the store; no constructor here takes a default, so
 * reads use the store's plain getter.
 */
package app.preference;

import android.text.TextUtils;

import app.setting.store.BasePrefs;

public class StringProperty extends BaseProperty<String> {

    public StringProperty(String key, BasePrefs store) {
        super(key, store);
    }

    public void setValue(String value) {
        store.putString2(key, value);
    }

    public String getValue() {
        if (value == null) {
            return store.getString(key);
        }
        return store.getString(key, value);
    }

    /**
     * True for a null or zero-length stored string, since TextUtils.isEmpty treats both alike.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(getValue());
    }
}
