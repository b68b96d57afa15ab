/*
 * Gives access to the stored origin channel as a string property backed by a preferences store.
 */
package com.velronex.yhp.setting;

import app.preference.StringProperty;
import app.sdk.SdkCore;
import app.setting.store.BasePrefs;

/**
 * The app's own settings, kept in the SharedPreferences "yhp_setting" of the app context.
 */
public final class SettingStore {

    public static final SettingStore INSTANCE = new SettingStore();

    private SettingStore() {
    }

    /**
     * The channel the app was first started with (its origin channel).
     */
    public ChannelSetting getLastChannelSetting() {
        // Builds a new property and store on each call; all of them read and write the same key in
        // the same preferences file.
        return new ChannelSetting("key_last_channel", new BasePrefs(SdkCore.getAppContext(), "yhp_setting"));
    }

    public static final class ChannelSetting extends StringProperty {

        ChannelSetting(String key, BasePrefs store) {
            super(key, store);
        }

        /**
         * The negation of StringProperty's isEmpty, which decides what counts as unset.
         */
        public boolean isSet() {
            return !isEmpty();
        }

        public void set(String value) {
            setValue(value);
        }
    }
}
