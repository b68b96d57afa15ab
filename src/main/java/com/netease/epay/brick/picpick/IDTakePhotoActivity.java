/*
 * Camera screen that captures one side of an ID card with the back camera, crops the photo to an
 * on-screen frame and opens IDPreviewActivity on the saved JPEG. An intent extra decides which
 * card side the frame's title and example image describe. onResume opens and configures the camera
 * and attaches the preview surface; onPause and surfaceDestroyed release it. A shutter tap sets
 * takePhotoRequested and asks for autofocus; the focus callback then takes the picture, and its
 * bytes are rotated, cropped and written on a TaskExecutor thread. Results return through
 * PickHandler as message 1 for a saved path and 2 for a failure, while message 3 triggers focus.
 */
package com.netease.epay.brick.picpick;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.brick.picpick.executor.TaskExecutor;
import com.netease.epay.brick.picpick.util.PickUtil;
import com.netease.epay.brick.picpick.util.ToastUtil2;
import com.netease.epay.brick.picpick.view.IDTakePhotoView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class IDTakePhotoActivity extends FragmentActivity implements Camera.AutoFocusCallback, Camera.PreviewCallback, SurfaceHolder.Callback, View.OnClickListener, PickHandler.PickHandlerCallback{

    /**
     * A value of 1 selects the avatar-side title and image, and 2 selects the guohui-side ones;
     * any other value leaves the frame as the layout defines it.
     */
    public static void start(Context context, int photoArgs){
        Intent intent = new Intent(context, IDTakePhotoActivity.class);
        intent.putExtra("extra_take_photo_args",photoArgs);
        context.startActivity(intent);
    }

    private OrientationListener orientationListener;
    private ProgressDialog progressDialog;

    /**
     * -1 means not yet resolved. startCamera looks up the back camera once and keeps the id for
     * later resumes.
     */
    private int cameraId = -1;
    /**
     * MIN_VALUE marks the rotation as not yet computed. Once setCameraOrientation fills it, the
     * same angle is used for the preview display and for rotating every captured photo.
     */
    private int displayRotation = Integer.MIN_VALUE;

    private Camera camera;
    /**
     * True from surfaceCreated until surfaceDestroyed, or until onPause releases a held camera; it
     * stops a repeated surfaceCreated from setting the surface up twice.
     */
    private boolean surfaceReady;
    /**
     * Set by the shutter tap and cleared by takePicture, so only a focus result that follows a tap
     * takes a photo; focus runs started by preview frames or orientation changes only focus.
     */
    private boolean takePhotoRequested;
    private SurfaceView surfaceView;
    private View actionButton;

    private View cancelButton;

    private IDTakePhotoView frameView;

    /**
     * Chosen once through CameraUtil and kept across pause and resume, so a reopened camera gets
     * the same sizes without a new search.
     */
    private Camera.Size pictureSize;
    private Camera.Size previewSize;

    private ImageView flashButton;

    private PickHandler handler;
    private Thread captureThread;

    /**
     * Screen size in pixels, read once in onCreate; used both to pick camera sizes and to map the
     * frame's crop area onto photo pixels.
     */
    int screenWidth;
    int screenHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        screenWidth = PickUtil.getScreenWidth(this);
        screenHeight = PickUtil.getScreenHeight(this);


        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(Layouts.epaypp_id_take_photo_activity);

        surfaceView = (SurfaceView)findViewById(Ids.id_take_photo_surface);
        flashButton = (ImageView)findViewById(Ids.id_flash_light);
        flashButton.setOnClickListener(this);
        cancelButton = findViewById(Ids.id_take_photo_cancel);
        cancelButton.setOnClickListener(this);
        actionButton = findViewById(Ids.id_take_photo_action);
        actionButton.setOnClickListener(this);
        // The shutter stays disabled until startCamera has a running preview.
        actionButton.setEnabled(false);

        frameView = (IDTakePhotoView)findViewById(Ids.id_take_photo_frame);

        handler = new PickHandler(this);
        orientationListener = new OrientationListener(this);

        Intent intent = getIntent();
        if(intent != null){
            // Defaults to 1, the avatar side, when the extra is missing.
            int photoArgs = intent.getIntExtra("extra_take_photo_args", 1);
            if(1 == photoArgs){
                frameView.setTitle(getString(Strings.epaypp_id_avatar_layer));
                frameView.setExampleImageResource(Drawables.epaypp_iamge_id_renxiang);
            }
            else if(2 == photoArgs){
                frameView.setTitle(getString(Strings.epaypp_id_guohui_layer));
                frameView.setExampleImageResource(Drawables.epaypp_image_guohui);
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(captureThread != null){
            captureThread.interrupt();
        }


    }

    // 将屏幕上的截图区域换算为照片上的坐标
    private Rect cropRect(Rect area, int width, int height){
        // The crop keeps the frame's width, height and top as fractions of the screen, but centres
        // the crop horizontally instead of using the frame's left edge. Example: with a 1000x2000
        // screen, an 800x500 frame at top 400 and a 3000x4000 photo, the fractions are 0.8, 0.25
        // and 0.2. That gives width 2400, height 1000, left (3000-2400)/2 = 300 and top 800, so
        // the rect is 300,800 to 2700,1800.
        Rect cropRect = new Rect();
        // 预览和图片大小不同，计算比例
        float cropWidthRatio = (float)area.width() / (float)screenWidth;
        float cropHeightRatio = (float)area.height() / (float)screenHeight;
        float cropTopRatio = (float)area.top / (float)screenHeight;
        int newWidth = (int)((float)width * cropWidthRatio);
        int newHeight = (int)((float)height * cropHeightRatio);
        int cropLeft = (width - newWidth) / 2;
        int cropTop = (int)(cropTopRatio * (float)height);

        cropRect.left = cropLeft;
        cropRect.top = cropTop;
        cropRect.right = cropLeft + newWidth;
        cropRect.bottom = cropTop + newHeight;
        return cropRect;

    }

    /**
     * Asks the media scanner to index the new file so gallery apps can list it; any exception is
     * only printed.
     */
    private void notifyMediaScanner(String imagePath){
        if(!TextUtils.isEmpty(imagePath)){
            try{
                File file = new File(imagePath);
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(file);
                intent.setData(uri);
                sendBroadcast(intent);
            }
            catch (Exception e){
                e.printStackTrace();
            }

        }

    }

    /**
     * Null or empty data does nothing: no dialog is shown and no result message is sent.
     */
    private void savePicture(final byte[] data){
        if(data != null && data.length > 0){
            showProgress();
            // Decoding, rotating and writing run on a TaskExecutor thread; the outcome returns
            // only through handler as message 1 or 2.
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    processPicture(data);
                }
            });
        }
    }

    private boolean openCamera(int cameraId){
        try{
            // Camera.open throws when the camera is busy or unavailable; both a throw and a null
            // result return false.
            camera = Camera.open(cameraId);
            if(camera != null){
                return true;
            }

        }
        catch (Exception e){
            e.printStackTrace();
        }

        return false;
    }

    private void showProgress(){
        if(PickUtil.isActivityValid(this)){
            progressDialog = ProgressDialog.show(this, "",
                    getString(Strings.epaypp_taking_photo), true);
            progressDialog.setCancelable(false);
            PickUtil.initDialog(progressDialog);
        }

    }


    /**
     * Any exception along the way, including one from a crop rect outside the photo, leads to
     * message 2 with no path.
     */
    private void processPicture(byte[] data){
        File outputFile = createOutputFile();
        // The message is taken from the pool and sent exactly once at the end, whichever branch
        // ran.
        Message message = Message.obtain();
        try {
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            Matrix matrix = new Matrix();
            matrix.reset();
            // Uses the preview display rotation, so the photo is turned the same way as the
            // preview before the screen-based crop area is mapped onto it.
            matrix.postRotate(displayRotation);

            // 旋转照片
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight() , matrix, true);
            // A separate unrotated bitmap is recycled at once to limit peak memory on large photos.
            if(rotated != bitmap){
                bitmap.recycle();
            }

            // 裁剪照片
            Rect cropRect = cropRect(frameView.getCropArea(), rotated.getWidth(), rotated.getHeight());

            // createBitmap throws if the rect reaches past the rotated bitmap; the catch below
            // turns that into a failure message.
            Bitmap cropped = Bitmap.createBitmap(rotated, cropRect.left, cropRect.top, cropRect.width(), cropRect.height());
            FileOutputStream fos = new FileOutputStream(outputFile);
            cropped.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            cropped.recycle();
            // Message 1 carries the absolute path to handleMessage, while message 2 carries no
            // object.
            message.what = 1;
            message.obj = outputFile.getAbsolutePath();

        } catch (Exception e) {
            e.printStackTrace();
            message.what = 2;
        }

        handler.sendMessage(message);


    }

    private void dismissProgress(){
        if(progressDialog != null && progressDialog.isShowing()){
            PickUtil.dismissDialog((DialogInterface) progressDialog);
        }
    }

    /**
     * An orientation change posts message 3 with no delay, so focus is requested from the handler
     * rather than straight from the listener.
     */
    OrientationListener.OrientationCallback orientationCallback = new OrientationListener.OrientationCallback(){

        @Override
        public void onOrientationChanged() {
            handler.sendEmptyMessageDelayed(3, 0L);

        }
    };

    private void triggerAutoFocus(){
        if(camera != null){
            try {
                camera.autoFocus(this);
            }
            catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    /**
     * Clears the request before capturing, so a later focus result will not shoot again. Only the
     * JPEG callback is passed; the shutter and raw callbacks are null.
     */
    private void takePicture(){
        takePhotoRequested = false;
        try {
            camera.takePicture(null, null, new PictureCallbackImpl());
        }
        catch (Exception e){
            e.printStackTrace();
            ToastUtil2.showToast(this, Strings.epaypp_take_photo_fail);
        }

    }

    /**
     * The file goes in the pick save directory and is named after the current time in
     * milliseconds.
     */
    private File createOutputFile(){
        return new File(PickUtil.getSaveDir(this, null), "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * Switches only between torch and off, and only to a mode the camera lists. Any other current
     * mode, such as auto, leaves the flash and the icon unchanged.
     */
    private void toggleFlash() {
        if(camera != null && camera.getParameters() != null
                && camera.getParameters().getSupportedFlashModes() != null){
            Camera.Parameters parameters = camera.getParameters();
            List<String> flashModes = parameters.getSupportedFlashModes();
            String flashMode = parameters.getFlashMode();
            if (Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode) && flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(parameters);
                flashButton.setImageResource(Drawables.epaypp_camera_flash_off);
            }
            else if(Camera.Parameters.FLASH_MODE_OFF.equals(flashMode) && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)){
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(parameters);
                flashButton.setImageResource(Drawables.epaypp_camera_flash_on);
            }
        }

    }

    /**
     * Resolves the back camera, opens and configures it, and starts the preview. It then asks for
     * one preview frame, whose arrival triggers the first autofocus, and enables the shutter and
     * the orientation listener.
     */
    private void startCamera(){
        if(-1 == cameraId){
            // 获取后置摄像头Id
            cameraId = CameraUtil.getBackCameraId();
        }

        if(-1 == cameraId){
            ToastUtil2.showToast(this, Strings.epaypp_back_facing_camera_not_exist);
            finish();
        }

        if(!openCamera(cameraId)){
            ToastUtil2.showToast(this, Strings.epaypp_open_back_facing_camera_fail);
            finish();
        }

        configureCamera();

        camera.startPreview();
        // The one-shot callback delivers only the next frame to onPreviewFrame, so preview-driven
        // autofocus happens once per startCamera.
        camera.setOneShotPreviewCallback(this);
        actionButton.setEnabled(true);
        orientationListener.start();
        orientationListener.setCallback(orientationCallback);

    }

    /**
     * Sizes are picked only on the first call and reused afterwards; when CameraUtil returns null,
     * that size is left at the camera's current value.
     */
    private void configureCamera(){
        Camera.Parameters parameters = camera.getParameters();

        if(previewSize == null){
            previewSize = CameraUtil.getPreviewSize(camera, screenWidth, screenHeight);
        }

        if(pictureSize == null){
            pictureSize = CameraUtil.getPictureSize(camera, screenWidth, screenHeight);
        }

        if(pictureSize != null){
            parameters.setPictureSize(pictureSize.width, pictureSize.height);
        }

        if(previewSize != null){
            parameters.setPreviewSize(previewSize.width, previewSize.height);
        }

        parameters.setPictureFormat(ImageFormat.JPEG);

        // Display orientation is set directly on the camera rather than through parameters, so it
        // takes effect before setParameters.
        setCameraOrientation();

        camera.setParameters(parameters);


    }

    /**
     * The first call computes the rotation for this camera through CameraUtil and caches it; later
     * calls reapply the cached value.
     */
    public void setCameraOrientation() {
        if(camera != null){
            if(Integer.MIN_VALUE != displayRotation){
                camera.setDisplayOrientation(displayRotation);
            }
            else{
                displayRotation = CameraUtil.getDisplayOrientation(this, cameraId);
                camera.setDisplayOrientation(displayRotation);
            }
        }

    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what){

            // Saved: index the file, re-enable the shutter, open the preview screen, and restart
            // the camera preview, which Android stops after takePicture.
            case 1:
                String imagePath = (String)message.obj;
                notifyMediaScanner(imagePath);
                actionButton.setEnabled(true);
                dismissProgress();
                IDPreviewActivity.start(this,imagePath);
                if(camera != null){
                    camera.startPreview();
                }

                break;

            // Failed: the same recovery as case 1, with a toast in place of the preview screen.
            case 2:
                actionButton.setEnabled(true);
                dismissProgress();
                ToastUtil2.showToast(this, Strings.epaypp_take_photo_save_fail);
                if(camera != null){
                    camera.startPreview();
                }

                break;


            // Focus request from a shutter tap or an orientation change; a capture follows only if
            // takePhotoRequested is set.
            case 3:
                triggerAutoFocus();
                break;

            default:
                break;
        }
    }

    class PictureCallbackImpl implements Camera.PictureCallback{

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            savePicture(data);

        }
    }

    /**
     * Runs whether focus succeeded or not; the result is only logged, so a pending shutter request
     * still captures after a failed focus.
     */
    @Override
    public void onAutoFocus(boolean b, Camera camera) {
        Log.w("picpick","onAutoFocus:" + b);
        if(takePhotoRequested){
            takePicture();
            // Stays disabled until message 1 or 2 re-enables it, which blocks a second capture
            // while one is being processed.
            actionButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        if(v == flashButton){
            try{
                toggleFlash();
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
        else if(v == cancelButton){
            finish();
        }
        else if(v == actionButton){
            // The capture waits for the focus callback instead of shooting at once.
            takePhotoRequested = true;
            handler.sendEmptyMessage(3);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        try {
            // Removing the surface callback first keeps a later surfaceDestroyed from reaching
            // this activity after the camera is gone; surfaceReady is reset only when a camera was
            // actually held.
            surfaceView.getHolder().removeCallback(this);
            if(camera != null){
                camera.stopPreview();
                camera.release();
                camera = null;
                surfaceReady = false;
            }
            orientationListener.stop();
        }
        catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     * Reached from the one-shot callback set in startCamera; the check skips focus if the camera
     * was released in the meantime.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if(this.camera != null){
            triggerAutoFocus();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The icon is reset to off each time the screen resumes, because the camera is reopened
        // from scratch.
        flashButton.setImageResource(Drawables.epaypp_camera_flash_off);

        if(!PickUtil.hasCamera(this)){
            // 没有摄像头
            ToastUtil2.showToast(this, Strings.epaypp_camera_not_detected);
            finish();
        }
        else if(!PickUtil.hasCameraPermission(this)){
            // 无照相权限
            finish();
        }
        else{
            // 打开照相机
            try {
                // When startCamera finishes the activity it still returns, so a null camera here
                // is caught and printed.
                startCamera();
                SurfaceHolder surfaceHolder = surfaceView.getHolder();
                camera.setPreviewDisplay(surfaceHolder);
                // The callback is added after the display is set, so surfaceCreated and
                // surfaceChanged can reattach the holder once the surface exists.
                surfaceHolder.addCallback(this);

            }
            catch (Exception e){
                e.printStackTrace();
            }

        }

    }

    /**
     * The preview is stopped before it is pointed at the changed surface, then restarted.
     */
    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        try {
            if(camera  != null){
                camera.stopPreview();
                camera.setPreviewDisplay(surfaceHolder);
                camera.startPreview();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // surfaceReady ignores repeat calls; the camera is started here only if onResume did not
        // leave one open.
        if(!surfaceReady){
            surfaceReady = true;
            try {
                if(camera == null){
                    startCamera();
                }

                camera.setPreviewDisplay(surfaceHolder);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        surfaceReady = false;
        if(camera != null){
            surfaceHolder.removeCallback(this);
            // Drops any preview callback before stopping and releasing, matching the cleanup in
            // onPause so the camera is freed when the surface goes away.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }

    }


}
