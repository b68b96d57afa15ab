/*
 * Static entry point of the SDK. init stores the application context, sets up version utilities
 * and the activity lifecycle callbacks, configures the download manager with an HTTP image
 * fetcher, and records version changes in the common preferences. It then sets the debug flag from
 * the app's debuggable state and registers a web hook provider. The ready and initialized flags
 * are set last, and getAppContext returns null until init has run.
 */
package app.sdk;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import app.download.DownloadManager;
import app.log.EventLogger;
import app.net.http.HttpImageFetcher;
import app.prefs.CommonPrefs;
import app.util.AppVersionUtils;

import com.netease.cbgbase.common.ActivityLifecycleHandler;
import com.netease.cbgbase.web.WebHookDispatcherFactory;
import com.netease.cbgbase.web.intercept.ExternalSchemeHandler;
import com.netease.cbgbase.web.intercept.WebClientCallbacks;

import java.util.HashSet;

public class SdkCore {
    /**
     * Public and writable, but init overwrites it with the app's debuggable state.
     */
    public static boolean debugMode = false; // 调试模式的标记

    static {
        new HashSet<Integer>();
    }
    private static boolean ready = false;
    private static boolean initialized = false;

    public static Context getAppContext() {
        return appContext;
    }

    private static void syncDeviceInfo(Context context) {
        // When the stored version code differs from the running one, the stored current values
        // move to old and the running ones become current; e.g. stored 5, running 6 gives old 5,
        // current 6.
        if (!(CommonPrefs.getInstance().currentVersionCode.getValue() == AppVersionUtils.getVersionCode(context))) {
            // save the old version info
            CommonPrefs.getInstance().oldVersionCode.setValue(CommonPrefs.getInstance().currentVersionCode.getValue());
            CommonPrefs.getInstance().oldVersionName.setValue(CommonPrefs.getInstance().currentVersionName.getValue());

            // update the current version info
            CommonPrefs.getInstance().currentVersionCode.setValue(AppVersionUtils.getVersionCode(context));
            CommonPrefs.getInstance().currentVersionName.setValue(AppVersionUtils.getVersionName(context));
        }
    }

    public static boolean isReady() {
        return ready;
    }

    public static boolean isInitialized() {
        return SdkCore.initialized;
    }

    public static EventLogger eventLogger;
    private static Context appContext;
    public static void init(Context context) {
        // Assigned first because the following steps read it through getAppContext; the cast below
        // needs this to be an Application.
        appContext = context.getApplicationContext();
        AppVersionUtils.init(SdkCore.getAppContext());

        // android 4.0及以上需要指定activity生命周期
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            ((Application) SdkCore.getAppContext()).registerActivityLifecycleCallbacks(ActivityLifecycleHandler.getInstance());

        // 下载管理配置
        DownloadManager.getInstance().init(context);
        DownloadManager.getInstance().getConfig().setDownloader(new HttpImageFetcher());
        // Uses the context passed in, not the stored application context, to read the running
        // version.
        syncDeviceInfo(context);
        debugMode = AppVersionUtils.isDebuggable(SdkCore.getAppContext());

        // web views get a hook that handles the app's own schemes
        WebHookDispatcherFactory.getInstance().registerProvider(new WebHookDispatcherFactory.DispatcherProvider() {

            @Override
            public WebClientCallbacks createHook(WebView webView) {
                // Each web view gets its own new handler instance.
                return new ExternalSchemeHandler();
            }
        });
        // Both flags are set only after every step above; if any step throws, both stay false.
        initialized = true;
        ready = true;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }
}
