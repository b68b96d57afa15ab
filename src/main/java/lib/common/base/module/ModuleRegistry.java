/*
 * Fills the shared Router with the bridge modules after DeviceModule has collected device info
 * from the context.
 */
package lib.common.base.module;

import android.content.Context;

import app.bridge.Router;
import app.bridge.handler.ActivityResultModule;
import app.bridge.handler.DeviceModule;
import app.bridge.handler.FileUploadHandler;
import app.bridge.handler.ImageUploadHandler;
import app.bridge.handler.NetworkModule;
import app.bridge.handler.OpenBrowserHandler;
import app.bridge.handler.SettingBridge;
import app.bridge.handler.ShareBridge;
import app.bridge.handler.StorageModule;
import app.bridge.handler.ToastModule;
import app.bridge.handler.TraceModule;
import app.bridge.handler.WebViewOpenHandler;

/**
 * Registers the app's router modules. Runs before the app puts its own shared params, so the
 * device info written here (app_type among it) is overridden by the app's values.
 */
public final class ModuleRegistry {

    public static final ModuleRegistry INSTANCE = new ModuleRegistry();

    private ModuleRegistry() {
    }

    /**
     * Safe to call more than once: the Router keeps one copy of each module.
     */
    public void init(Context context) {
        // Runs before any registration, so DeviceModule already holds the device info when it is
        // registered and starts answering requests.
        DeviceModule.instance.initDeviceInfo(context);
        // Every caller that uses Router.INSTANCE sees the modules registered below.
        Router router = Router.INSTANCE;
        router.register(DeviceModule.instance);
        router.register(NetworkModule.instance);
        router.register(SettingBridge.INSTANCE);
        router.register(StorageModule.instance);
        router.register(ToastModule.instance);
        router.register(TraceModule.instance);
        router.register(OpenBrowserHandler.instance);
        // Before any "webview" router (the app's web callback routes), so webview/open stays its own.
        router.register(WebViewOpenHandler.instance);
        router.register(FileUploadHandler.instance);
        router.register(ImageUploadHandler.instance);
        // Serves android_on_activity_result/<code>, which ActivityResultManager routes.
        router.register(ActivityResultModule.instance);
        // share/get_channels and share/share_to_channel; answers come through ShareManager.
        router.register(ShareBridge.INSTANCE);
    }
}
