/*
 * Serves the /system routes: checking and launching installed packages, reading and writing the
 * clipboard, saving a base64 image to the album, picking an image, taking a photo, and reading
 * cached device parameters. Each route is an ActionBase registered in the static block and replies
 * through the Router.Callback2 it receives, usually with only a success flag. pick_image and
 * take_camera are asynchronous: they park a callback in ActivityResultModule and start an
 * activity, and the answer arrives later through that module. get_params reads from sharedParams,
 * which initDeviceInfo must fill first.
 */
package app.bridge.handler;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import app.bridge.Router;
import app.bridge.RouterRequest;
import app.bridge.common.RequestCodes;
import app.bridge.core.ActionBase;
import app.bridge.core.PathRouter;
import app.util.AppVersionUtils;
import app.util.BitmapUtils;
import app.util.DateUtils;
import app.util.PermissionUtils;
import app.util.SystemUtils;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class DeviceModule extends PathRouter {
    public static final DeviceModule instance = new DeviceModule();

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed. Only that
     * exception is caught; any other exception propagates to the caller.
     */
    private final boolean hasPackage(Context context,  String packageName) {
        boolean hasInstalled = false;
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            hasInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return hasInstalled;
    }

    /**
     * Returns the map itself, not a copy, so entries written through it are seen by get_params.
     */
    public final Map<String, Object> getSharedParams() {
        return sharedParams;
    }

    /**
     * Until this runs, get_params finds no keys and replies with an empty result. Calling it again
     * overwrites each entry with a fresh reading.
     */
    public final void initDeviceInfo(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        sharedParams.put("fingerprint", Settings.Secure.getString(context.getContentResolver(), "android_id"));
        sharedParams.put("client_type", "android");
        sharedParams.put("app_version", AppVersionUtils.getVersionName(context));
        // The version code is stored as a string, so get_params returns it as a JSON string rather
        // than a number.
        sharedParams.put("app_version_code", String.valueOf(AppVersionUtils.getVersionCode(context)));
        sharedParams.put("device_name", AppVersionUtils.getDeviceName());
        sharedParams.put("os_name", AppVersionUtils.getOsName());
        sharedParams.put("os_version", AppVersionUtils.getOsVersion());
        sharedParams.put("os_version_code", AppVersionUtils.getOsVersionCode());
        sharedParams.put("package_name", context.getPackageName());
        sharedParams.put("app_type", "cbg");
    }

    /**
     * Returns false without starting anything when the package is absent. Otherwise, any exception
     * while starting its launch intent also yields false.
     */
    public final boolean launchApp(Context context, String packageName) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        if (!this.hasPackage(context, packageName)) {
            return false;
        } else {
            try {
                PackageManager packageManager = context.getPackageManager();
                context.startActivity(packageManager.getLaunchIntentForPackage(packageName));
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }

    public static final boolean isAppInstalled(DeviceModule module, Context context, String packageName) {
        return module.hasPackage(context, packageName);
    }

    /**
     * The map is wrapped with Collections.synchronizedMap, so each single get or put is
     * synchronized. The containsKey-then-get pair in get_params is two separate calls, not one.
     */
    private static final Map<String, Object> sharedParams = Collections.synchronizedMap(new HashMap<>());


    private DeviceModule() {
        super("/system", null,2,null);
    }

    static {
        instance.addHandler(new ActionBase("check_app_install") {
            @Override
            public void handle(RouterRequest request,  Router.Callback2 callback) {
                Intrinsics.checkNotNullParameter(request, "request");
                JSONObject params = request.getParams();
                // The success flag is the answer itself: true when the package is installed and
                // false otherwise, with no data object.
                boolean isAvailable = DeviceModule.isAppInstalled(DeviceModule.instance, request.getContext(), params != null ? params.optString("package_name") : null);
                if (callback != null) {
                    callback.onResult(isAvailable, null);
                }

            }

        });
        instance.addHandler(new ActionBase("start_app") {
            @Override
            public void handle(RouterRequest request, Router.Callback2 callback) {
                Intrinsics.checkNotNullParameter(request, "request");
                JSONObject params = request.getParams();
                String packageName = params != null ? params.optString("package_name") : null;
                boolean launched = DeviceModule.instance.launchApp(request.getContext(), packageName);
                if (callback != null) {
                    callback.onResult(launched, null);
                }

            }

        });
        instance.addHandler(new ActionBase("set_clipboard") {
            @Override
            public void handle(RouterRequest request, Router.Callback2 callback) {
                Intrinsics.checkNotNullParameter(request, "request");
                String data = request.getParams().optString("data");
                SystemUtils.setClipboard(request.getContext(), data);
                if (callback != null) {
                    callback.onResult(true, null);
                }

            }

        });
        instance.addHandler(new ActionBase("read_clipboard") {
            @Override
            public void handle(RouterRequest request, Router.Callback2 callback) {
                try {
                    Intrinsics.checkNotNullParameter(request, "request");
                    if (callback != null) {
                        String content = SystemUtils.getClipboard(request.getContext());
                        // If getClipboard returns null, JSONObject.put removes the key and the
                        // reply has no data field.
                        callback.onResult(true, (new JSONObject()).put("data", content));
                    }
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }

            }

        });
        instance.addHandler(new ActionBase("save_to_album") {
            @Override
            public void handle(RouterRequest request, Router.Callback2 callback) {
                Intrinsics.checkNotNullParameter(request, "request");

                try {
                    // File.getName keeps only the last path segment, and .jpg is always appended.
                    // So a file_name of "shots/cat" saves as "cat.jpg", and "cat.png" saves as
                    // "cat.png.jpg".
                    String imageName = (new File(request.getParams().getString("file_name"))).getName();
                    // Flag 0 is Base64.DEFAULT. A missing field, bad base64 or any failure while
                    // saving lands in the catch below and replies false.
                    byte[] imageData = Base64.decode(request.getParams().getString("data"), 0);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
                    BitmapUtils.saveBitmap(request.getContext(), bitmap, imageName + ".jpg");
                    if (callback != null) {
                        callback.onResult(true, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onResult(false, null);
                    }

                }

            }
        });
        instance.addHandler(new ActionBase("pick_image") {
            @Override
            public void handle(RouterRequest request, Router.Callback2 callback) {
                Intrinsics.checkNotNullParameter(request, "request");
                // Without permission, the permission is requested but the caller gets false at
                // once and must call again after it is granted. No pending callback is stored on
                // this path.
                if (!PermissionUtils.hasReadStoragePermission(request.getContext())) {
                    PermissionUtils.requestReadStoragePermission((Activity)request.getContext(), 0);
                    if (callback != null) callback.onResult(false, null);
                } else {
                    // This must be set before the picker starts, so that the result routed through
                    // ActivityResultModule under the pickImage code finds this callback.
                    ActivityResultModule.instance
                            .setPendingCallback(callback);
                    SystemUtils.pickImage((Activity)request.getContext(), RequestCodes.codes.pickImage());
                }

            }

        });
        instance.addHandler(new ActionBase("take_camera") {
            @Override
            public void handle(RouterRequest request, Router.Callback2 callback) {
                Intrinsics.checkNotNullParameter(request, "request");
                // Permissions are checked one at a time. With neither granted, the first call asks
                // for the camera, a second call asks for storage, and only a third call opens the
                // camera; each refused attempt replies false immediately.
                if (!PermissionUtils.hasPermission(request.getContext(), "android.permission.CAMERA")) {
                    PermissionUtils.requestPermission((Activity)request.getContext(), "android.permission.CAMERA", 0);
                    if (callback != null) callback.onResult(false, null);
                } else if (!PermissionUtils.hasReadStoragePermission(request.getContext())) {
                    PermissionUtils.requestReadStoragePermission((Activity)request.getContext(), 0);
                    if (callback != null) callback.onResult(false, null);
                } else {
                    // Ref.ObjectRef shares the chosen path with CameraResultCallback, which later
                    // checks for the file at that path.
                    Ref.ObjectRef imagePath = new Ref.ObjectRef();
                    imagePath.element = request.getParams().optString("image_path");
                    // When no image_path is given, a timestamped name of the form
                    // yyyy_MM_dd_HH_mm_ss.jpg is placed in the app's external Pictures directory.
                    if (TextUtils.isEmpty((CharSequence)imagePath.element)) {
                        String fileName = DateUtils.format(System.currentTimeMillis(), "yyyy_MM_dd_HH_mm_ss") + ".jpg";
                        imagePath.element = (new File(request.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName)).getAbsolutePath();
                    }

                    ActivityResultModule.instance
                            .setPendingCallback(new CameraResultCallback(imagePath, callback));
                    SystemUtils.takePhoto((Activity)request.getContext(), RequestCodes.codes.takeCamera(), (String)imagePath.element);
                }

            }

        });
        instance.addHandler(new ActionBase("get_params") {
            @Override
            public void handle(RouterRequest request, Router.Callback2 callback) {
                try {
                    Intrinsics.checkNotNullParameter(request, "request");
                    JSONObject result = new JSONObject();
                    String keys =  request.getParams().getString("keys");
                    Intrinsics.checkExpressionValueIsNotNull(keys, "keys");
                    // keys is split on commas without trimming, so "os_name,app_version" returns
                    // both entries while "os_name, app_version" misses the second. Unknown keys
                    // are skipped silently, and a missing keys field throws and is rethrown as
                    // RuntimeException.
                    Iterator keyIterator = Arrays.asList(keys.split(",")).iterator();

                    while (keyIterator.hasNext()) {
                        String key = (String)keyIterator.next();
                        if (DeviceModule.instance.getSharedParams().containsKey(key)) {
                            result.put(key, DeviceModule.instance.getSharedParams().get(key));
                        }
                    }

                    if (callback != null) {
                        // The found values are nested under result, for example
                        // {"result":{"os_name":...}}.
                        callback.onResult(true, (new JSONObject()).put("result", result));
                    }
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }

            }

        });
    }
}
