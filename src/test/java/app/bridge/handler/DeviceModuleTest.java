/*
 * Drives the system routes through the Router under Robolectric and checks the effect on the
 * shadowed device: installed packages, started activities, the clipboard, shared params, saved
 * pictures and results of activities started for a result. Before each test the FileProvider cache
 * is cleared, then SdkCore and the ModuleRegistry are initialised. Simple calls go through
 * Results.route and are read by index with success and data. For pick_image and take_camera the
 * test opens the route with its own Results and later hands the activity result to
 * ActivityResultManager, which is what answers the pending call.
 */
package app.bridge.handler;

import static app.bridge.Results.route;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;

import app.bridge.Results;
import app.bridge.Router;
import app.sdk.SdkCore;
import app.sdk.base.result.ActivityResultManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import lib.common.base.module.ModuleRegistry;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class DeviceModuleTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        // FileProvider keeps the storage roots of the first test in this JVM; each test here has new ones.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so reflection is needed to reach it; clearing it
        // before SdkCore.init makes the next URI lookup read the roots of this test's directories.
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        SdkCore.init(app);
        ModuleRegistry.INSTANCE.init(app);
    }

    /**
     * Builds the params that check_app_install and start_app read: a single package_name key.
     */
    private JSONObject pkg(String name) throws Exception {
        return new JSONObject().put("package_name", name);
    }

    @Test
    public void systemRoutesAnswerFromTheDevice() throws Exception {
        // The installed package is what check_app_install finds; the launcher ResolveInfo is what
        // lets start_app find a class to start, and it is the only source of the class name
        // asserted below.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.chat";
        shadowOf(app.getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.chat";
        launcher.activityInfo.name = "com.example.chat.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.chat"), launcher);

        assertTrue(route(app, "xrouter://system/check_app_install", pkg("com.example.chat")).success(0));
        assertFalse(route(app, "xrouter://system/check_app_install", pkg("com.example.none")).success(0));
        // The shadow records the launch intent, so getNextStartedActivity shows which component
        // start_app chose.
        assertTrue(route(app, "xrouter://system/start_app", pkg("com.example.chat")).success(0));
        assertEquals("com.example.chat.Main", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(route(app, "xrouter://system/start_app", pkg("com.example.none")).success(0));

        // The answer to set_clipboard is not checked; the round trip through read_clipboard, which
        // takes null params, shows the text reached the clipboard.
        route(app, "xrouter://system/set_clipboard", new JSONObject().put("data", "copied"));
        assertEquals("copied", route(app, "xrouter://system/read_clipboard", null).data(0).getString("data"));

        // The app puts its channel into the shared params at start.
        DeviceModule.instance.getSharedParams().put("app_channel", "official");
        // keys is one comma-separated string. Known keys come back under result, and the unknown
        // key is left out rather than mapped to null.
        JSONObject params = route(app, "xrouter://system/get_params",
                new JSONObject().put("keys", "app_version,app_channel,unknown")).data(0).getJSONObject("result");
        assertEquals("1.4.1", params.getString("app_version"));
        assertEquals("official", params.getString("app_channel"));
        assertFalse(params.has("unknown"));

        // A real 4x4 PNG, Base64 encoded, so the route has genuine image bytes to decode and
        // write.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        String data = Base64.encodeToString(png.toByteArray(), Base64.DEFAULT);
        assertTrue(route(app, "xrouter://system/save_to_album",
                new JSONObject().put("file_name", "dir/shot").put("data", data)).success(0));
        // The stored name drops the dir/ part of file_name and ends in .jpg, so dir/shot becomes
        // shot.jpg directly under the public Pictures directory.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "shot.jpg");
        assertTrue(saved.length() > 0);
        // Without a data field, nothing can be saved and the route answers false.
        assertFalse(route(app, "xrouter://system/save_to_album", new JSONObject().put("file_name", "x")).success(0));
    }

    @Test
    public void aPickedImageOrATakenPhotoAnswersThePendingCall() throws Exception {
        // Both permissions are granted up front so the routes start their intents instead of the
        // permission request seen in the last test.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        byte[] image = {1, 2, 3, 4};

        Results picked = new Results();
        // Opening the route only starts the picker; nothing is answered until the result comes
        // back, which is why picked is still empty.
        Router.INSTANCE.open(activity, "xrouter://system/pick_image", new JSONObject(), picked);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertTrue(picked.list.isEmpty());
        Uri uri = Uri.parse("content://com.example.gallery/images/7");
        // The picked URI is backed by the four test bytes. The handler answers with image_path,
        // and comparing that file with the bytes shows the content was copied there.
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(image));
        // What FastFlutterActivity.onActivityResult hands on.
        ActivityResultManager.instance.handleResult(activity, pick.requestCode, Activity.RESULT_OK, new Intent().setData(uri));
        assertArrayEquals(image, Files.readAllBytes(new File(picked.await(1).data(0).getString("image_path")).toPath()));

        // The capture target lies under the activity's external files dir, which the FileProvider
        // roots rebuilt in start must cover.
        File photo = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "p.jpg");
        Results taken = new Results();
        Router.INSTANCE.open(activity, "xrouter://system/take_camera", new JSONObject().put("image_path", photo.getPath()), taken);
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // EXTRA_OUTPUT is a content URI of the app's FileProvider rather than a file URI, so its
        // authority must be the provider's.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.velronex.yhp.fileprovider", output.getAuthority());
        // The file is filled before the result is delivered, because the handler answers as soon
        // as the capture result arrives.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(image);
        }
        // A capture result carries no data intent, so null is passed; the answer echoes the
        // image_path that was asked for.
        ActivityResultManager.instance.handleResult(activity, camera.requestCode, Activity.RESULT_OK, null);
        assertTrue(taken.await(1).success(0));
        assertEquals(photo.getPath(), taken.data(0).getString("image_path"));
    }

    @Test
    public void aMissingPermissionOrACancelledResultAnswersFalse() throws Exception {
        // No permissions are granted in this test.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Without permission both routes answer false at once, and a permission request is started
        // instead.
        assertFalse(route(activity, "xrouter://system/pick_image", null).success(0));
        assertFalse(route(activity, "xrouter://system/take_camera", null).success(0));
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Results picked = new Results();
        Router.INSTANCE.open(activity, "xrouter://system/pick_image", null, picked);
        int code = shadowOf(activity).getNextStartedActivityForResult().requestCode;
        // The same cancelled result is delivered twice. The test expects exactly one false answer,
        // so a repeated result for the same request code must not answer again.
        ActivityResultManager.instance.handleResult(activity, code, Activity.RESULT_CANCELED, null);
        ActivityResultManager.instance.handleResult(activity, code, Activity.RESULT_CANCELED, null);
        assertEquals(1, picked.list.size());
        assertFalse(picked.success(0));
    }
}
