/*
 * Lazily creates one preferences store named cbg_common that holds app version tracking, a
 * download error cap and an HTTP DNS setting, each exposed as a typed property bound to a key.
 */
package app.prefs;

import app.preference.IntProperty;
import app.preference.LongProperty;
import app.preference.StringProperty;
import app.sdk.SdkCore;
import app.setting.store.BasePrefs;
import app.util.AppVersionUtils;
import app.util.LazyHolder;

public class CommonPrefs extends BasePrefs
{
    private static LazyHolder<CommonPrefs> instanceHolder = new LazyHolder<CommonPrefs>()
    {
        @Override
        protected CommonPrefs create()
        {
            return new CommonPrefs("cbg_common");
        }
    };

    public static CommonPrefs getInstance()
    {
        return instanceHolder.get();
    }

    protected CommonPrefs(String spName)
    {
        super(SdkCore.getAppContext(), spName);
        new LongProperty("last_check_update_time_key", this, 0l);
        currentVersionCode = new IntProperty("key_current_version_code", this, 0);
        currentVersionName = new StringProperty("key_current_version_name", this);
        oldVersionCode =new IntProperty("key_old_version_code", this, 0);
        oldVersionName = new StringProperty("key_old_version_name", this);
        //要和版本相关，新版本则重置
        maxDownloadErrorCount = new IntProperty("download_max_error_count" + AppVersionUtils.getVersionCode(context), this);
        // Passes -1 as the default for this property.
        httpDnsPriorInt = new IntProperty("key_http_dns_prior_int", this, -1);
    }
    public IntProperty currentVersionCode;
    public StringProperty currentVersionName;
    public IntProperty oldVersionCode;
    public StringProperty oldVersionName;
    public final IntProperty maxDownloadErrorCount;
    public final IntProperty httpDnsPriorInt;
}
