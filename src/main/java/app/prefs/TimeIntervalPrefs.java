/*
 * Provides a lazily created, shared preferences store backed by the cbg_time_interval_sp file,
 * with no typed properties of its own; callers use the BasePrefs accessors.
 */
package app.prefs;

import app.sdk.SdkCore;
import app.setting.store.BasePrefs;
import app.util.LazyHolder;

public class TimeIntervalPrefs extends BasePrefs
{
    private static LazyHolder<TimeIntervalPrefs> instanceHolder = new LazyHolder<TimeIntervalPrefs>()
    {
        @Override
        protected TimeIntervalPrefs create()
        {
            return new TimeIntervalPrefs();
        }
    };

    public static TimeIntervalPrefs getInstance()
    {
        return instanceHolder.get();
    }

    protected TimeIntervalPrefs()
    {
        super(SdkCore.getAppContext(), "cbg_time_interval_sp");
    }



}
