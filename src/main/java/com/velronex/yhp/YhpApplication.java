/*
 * Starts the app process: it brings up patch loading, the SDK core, modules, the Flutter layer and
 * the plugin SDK, then registers the native routes. It fills DeviceModule's shared parameters that
 * other code reads: root URLs, release flag, channel, origin channel and app type. In non-release
 * builds it then asks the settings route for cached QA root URLs, whose callbacks may overwrite
 * the defaults. The companion tells whether the running package belongs to this app.
 */
package com.velronex.yhp;

import android.content.Context;

import androidx.multidex.MultiDexApplication;

import com.velronex.yhp.activity.MultiEngineJumpActivity;
import com.velronex.yhp.crash.CrashReporter;
import com.velronex.yhp.router.CloseActivityRoute;
import com.velronex.yhp.router.CrashUploadRoute;
import com.velronex.yhp.router.NewVersionRoute;
import com.velronex.yhp.router.WxAuthLoginRoute;
import com.velronex.yhp.setting.SettingStore;
import com.netease.cbg.fastflutter.FastFlutterInitializer;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import app.patch.PatchManager;
import app.hydra.plugin.HydraSdk;
import app.epay.bridge.FlutterRoutes;
import app.sdk.SdkCore;
import lib.common.base.module.ModuleRegistry;
import app.bridge.handler.DeviceModule;
import app.bridge.Router;

import org.json.JSONObject;

public final class YhpApplication extends MultiDexApplication {

    public static final YhpApplication.Companion Companion = new YhpApplication.Companion((DefaultConstructorMarker) null);

    /**
     * Runs only when the is_release string is exactly "false". Each lookup reads a string key from
     * the "temp_cache_sp" group, and the callbacks overwrite the matching shared parameter only on
     * a non-empty result.
     */
    private final void fetchRemoteUrls(Context context) {
        try {
            boolean isDebug = Intrinsics.areEqual("false", this.getResources().getString(R.string.is_release));
            if (isDebug) {
                Router.INSTANCE.open(context, "xrouter://setting/get", (new JSONObject()).put("group", "temp_cache_sp").put("key", "QAENV_YHP_CACHE_KEY").put("type", "string"), new RootUrlCallback());
                Router.INSTANCE.open(context, "xrouter://setting/get", (new JSONObject()).put("group", "temp_cache_sp").put("key", "QAENV_CENTER_CACHE_KEY").put("type", "string"), new AdUrlCallback());
            }
        } catch (Throwable throwable) {
            // JSONObject.put declares the checked JSONException; rethrow lets it out unwrapped
            // from a method that declares no exceptions.
            throw rethrow(throwable);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Patch loaders are created before any other setup so later initialisation runs after
        // them.
        PatchManager.instance.createLoaders(this);
        SdkCore.init(this);
        ModuleRegistry.INSTANCE.init(this);
        FastFlutterInitializer.instance.init(this);
        HydraSdk hydraSdk = HydraSdk.INSTANCE;
        // The plugin SDK gets debug mode when is_release is "false"; fetchRemoteUrls uses the same
        // test.
        boolean config = Intrinsics.areEqual("false", this.getResources().getString(R.string.is_release));
        hydraSdk.init(this, config);
        Router.INSTANCE.register(WxAuthLoginRoute.INSTANCE);
        Router.INSTANCE.register(CrashUploadRoute.INSTANCE);
        Router.INSTANCE.register(NewVersionRoute.INSTANCE);
        Router.INSTANCE.register(FlutterRoutes.instance);
        Router.INSTANCE.register(CloseActivityRoute.INSTANCE);
        FlutterRoutes.instance.setActivityClass(MultiEngineJumpActivity.class);
        // Defaults from resources are put before fetchRemoteUrls, so a cached QA URL returned by
        // its callbacks replaces them and never the reverse.
        DeviceModule.instance.getSharedParams().put("yhp_root_url", this.getResources().getString(R.string.yhp_root_url));
        DeviceModule.instance.getSharedParams().put("ad_root_url", this.getResources().getString(R.string.ad_root_url));
        this.fetchRemoteUrls(this);
        DeviceModule.instance.getSharedParams().put("is_release", this.getResources().getString(R.string.is_release));
        DeviceModule.instance.getSharedParams().put("app_channel", this.getResources().getString(R.string.app_channel));
        // The first channel the app runs with is kept as the origin channel.
        if (!SettingStore.INSTANCE.getLastChannelSetting().isSet()) {
            SettingStore.INSTANCE.getLastChannelSetting().set(this.getResources().getString(R.string.app_channel));
        }
        // After the first launch this stays the stored first channel even when app_channel changes
        // in a later build.
        DeviceModule.instance.getSharedParams().put("app_origin_channel", SettingStore.INSTANCE.getLastChannelSetting().getValue());
        DeviceModule.instance.getSharedParams().put("app_type", "yhp");
        try {
            CrashReporter.INSTANCE.initCrashHunter(this);
        } catch (Throwable throwable) {
            // failures here are ignored
        }

    }

    // rethrows any throwable, checked or not, without wrapping it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final class Companion {

        private Companion() {
        }

        /**
         * Uses a substring test, not equality, so "com.velronex.yhp.debug" also returns true while
         * "com.other.app" returns false.
         */
        public final boolean isYhpPackage() {
            Context context = SdkCore.getAppContext();
            Intrinsics.checkExpressionValueIsNotNull(context, "CbgBase.getContext()");
            String packageName = context.getPackageName();
            Intrinsics.checkExpressionValueIsNotNull(packageName, "CbgBase.getContext().packageName");
            return StringsKt.contains((CharSequence) packageName, (CharSequence) "com.velronex.yhp", false);
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
