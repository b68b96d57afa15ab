/*
 * Runs the three ID photo screens under Robolectric, each from its own static start method. The
 * DeviceCamera shadow replaces the hardware camera. Each test calls start, uses next() to catch
 * the Intent that was started, and builds that activity from it with setup. It then clicks the
 * screen's button and checks the following Intent. Saved images are measured through size(), which
 * reads only the file's header. All tests share the Application field, which records started
 * activities.
 */
package com.netease.epay.brick.picpick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.hardware.Camera;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import app.bridge.Results;

/** The ID photo screens, each from its own start: take, preview, crop. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = IDPhotoTest.DeviceCamera.class)
public class IDPhotoTest {
    /**
     * The application records every started activity and holds granted permissions and system
     * features.
     */
    private Application app;
    private Activity host;

    /** The device's back camera: it focuses at once and takes a 1280 x 960 JPEG. */
    @Implements(Camera.class)
    public static class DeviceCamera extends ShadowCamera {
        /**
         * RealObject injects the Camera instance this shadow stands behind, so callbacks get the
         * same object the screen opened.
         */
        @RealObject
        private Camera camera;

        @Implementation
        protected void autoFocus(Camera.AutoFocusCallback callback) {
            // Focus reports success synchronously, so code that waits for focus carries on within
            // the same click.
            callback.onAutoFocus(true, camera);
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // Only the JPEG callback gets data; the shutter and raw callbacks are never called.
            // The picture is landscape, 1280 by 960.
            jpeg.onPictureTaken(jpeg(1280, 960), camera);
        }
    }

    /**
     * Encodes a blank image of the given size to JPEG in memory. ByteArrayOutputStream does no
     * real I/O, so the checked IOException is rethrown unchecked.
     */
    private static byte[] jpeg(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", out);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return out.toByteArray();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Polls until an activity start is recorded. getNextStartedActivity removes what it returns,
     * so successive calls yield starts in order. The one-element array lets the lambda hand the
     * Intent out.
     */
    private Intent next() {
        Intent[] intent = new Intent[1];
        Results.idleUntil(() -> (intent[0] = shadowOf(app).getNextStartedActivity()) != null);
        return intent[0];
    }

    private static BitmapFactory.Options size(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds fills outWidth and outHeight without allocating pixels; decodeFile
        // then returns null, so only the options are used.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    @Test
    public void takingAPhotoSavesTheFramedPartAndOpensItsPreview() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // A sensor orientation of 90 means the frame needs a quarter turn, so the 1280 by 960 shot
        // stands upright at 960 wide.
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        // The camera feature and the granted permission let the screen open the camera straight
        // away instead of asking first.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);

        IDTakePhotoActivity.start(host, 2);
        IDTakePhotoActivity camera = Robolectric.buildActivity(IDTakePhotoActivity.class, next()).setup().get();
        camera.findViewById(Ids.id_take_photo_action).performClick();

        Intent preview = next();
        assertEquals(IDPreviewActivity.class.getName(), preview.getComponent().getClassName());
        String path = preview.getStringExtra("extra_image_path");
        // the photo turned upright (960 wide) and cut to the frame: nine tenths of the width
        assertEquals(864, size(path).outWidth);
        // The take button is enabled again after the shot, so another photo can be taken.
        assertTrue(camera.findViewById(Ids.id_take_photo_action).isEnabled());
    }

    @Test
    public void usingAPreviewedPhotoHandsItToThePicker() {
        // The file is never read on this path: the use button only passes the path on to the
        // picker.
        IDPreviewActivity.start(host, "/photos/id.jpg");
        IDPreviewActivity preview = Robolectric.buildActivity(IDPreviewActivity.class, next()).setup().get();
        preview.findViewById(Ids.id_preview_use_photo).performClick();

        Intent picked = next();
        assertEquals(ImagePickerActivity.class.getName(), picked.getComponent().getClassName());
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, picked).setup().get();
        // The picker finishes at once with RESULT_OK and returns the same path in the same extra
        // key.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("/photos/id.jpg", shadowOf(picker).getResultIntent().getStringExtra("extra_image_path"));
        assertTrue(preview.isFinishing() && picker.isFinishing());
    }

    @Test
    public void croppingTurnsThePhotoAndSavesTheFramedPart() throws IOException {
        File photo = new File(app.getCacheDir(), "id.jpg");
        // A 400 by 300 landscape photo is written to the cache dir, so the crop screen has a real
        // file to decode.
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        IDCropActivity.start(host, photo.getPath());
        IDCropActivity crop = Robolectric.buildActivity(IDCropActivity.class, next()).setup().get();
        // The image is loaded before it is shown, so the test waits until the view is visible
        // before clicking.
        Results.idleUntil(() -> crop.findViewById(Ids.id_crop_image).isShown());

        crop.findViewById(Ids.id_crop_rotate).performClick();
        crop.findViewById(Ids.id_crop_confirm).performClick();
        // Confirming hands the cropped file to the picker, the same way the preview screen does.
        Intent picked = next();
        assertEquals(ImagePickerActivity.class.getName(), picked.getComponent().getClassName());
        // turned a quarter, the 300 px wide photo fills the card-shaped window across
        assertEquals(300, size(picked.getStringExtra("extra_image_path")).outWidth);
    }
}
