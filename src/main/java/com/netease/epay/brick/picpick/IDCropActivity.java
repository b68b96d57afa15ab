/*
 * Full-screen screen that loads an image from a path passed in the intent and lets the user rotate
 * and crop it inside a frame shaped like an ID card. It then saves the crop as a JPEG and returns
 * the file path to ImagePickerActivity. start refuses an empty path before launching. onCreate
 * sizes the frame and decodes the image on a background task while a progress dialog shows. The
 * confirm button crops on the main thread, writes the result on a second background task, then
 * reopens the picker with the path and finishes.
 */
package com.netease.epay.brick.picpick;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.brick.picpick.util.ImageDecoder;
import com.netease.epay.brick.picpick.util.PickUtil;
import com.netease.epay.brick.picpick.util.ToastUtil2;
import com.netease.epay.brick.picpick.view.ImageCropView;

import java.io.File;
import java.io.FileOutputStream;

public class IDCropActivity extends FragmentActivity implements View.OnClickListener {

    private ImageCropView cropView;

    /**
     * Read from the "extra_image_path" extra in onCreate; stays null when the intent carries no
     * such extra.
     */
    private String imagePath;

    /**
     * Holds the dialog from the latest showProgress; dismissProgress closes it only while it is
     * still showing, so calling it with no dialog does nothing.
     */
    private ProgressDialog progressDialog;

    View cancelButton;
    View confirmButton;
    View rotateButton;


    /**
     * Shows a toast and starts nothing when the path is null or empty, so this route never opens
     * the screen without an image to crop.
     */
    protected static void start(Context context, String imagePath){
        if(TextUtils.isEmpty(imagePath)){
            ToastUtil2.showToast(context,Strings.epaypp_file_path_is_null);
            return;
        }

        Intent intent = new Intent(context, IDCropActivity.class);
        intent.putExtra("extra_image_path", imagePath);
        context.startActivity(intent);

    }

    private void showProgress(){
        // When the activity is no longer valid, no dialog is shown and progressDialog keeps its
        // previous value.
        if(PickUtil.isActivityValid(this)){
            progressDialog = ProgressDialog.show(this, "",
                    getString(Strings.epaypp_loading), true);
            progressDialog.setCancelable(false);
            PickUtil.initDialog(progressDialog);
        }
    }

    private void dismissProgress(){
        if(progressDialog != null && progressDialog.isShowing()){
            PickUtil.dismissDialog((DialogInterface) progressDialog);
        }

    }

    @Override
    public void onClick(View v) {
        if(v == cancelButton){
            finish();
        }
        else if(v == rotateButton){
            // Each tap turns the image a further -90 degrees through the crop view, so four taps
            // bring it back to the start.
            cropView.rotate(-90.0f);
        }
        else if(v == confirmButton){
            confirmCrop();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws; the fullscreen
        // flag is set at the same point so the window opens without a title bar or status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Intent intent = getIntent();
        if(intent != null){
            imagePath = intent.getStringExtra("extra_image_path");
        }

        setContentView(Layouts.epaypp_id_crop_activity);
        cropView  = (ImageCropView)findViewById(Ids.id_crop_image);
        View container = findViewById(Ids.crop_contaier);

        // 裁剪区域高度按身份证宽高比（85.6 x 54）计算
        int height = (int) (PickUtil.getScreenWidth(this) * 54.0f / 85.6f);
        // Worked example: on a 1080-pixel-wide screen the height is 1080 * 54 / 85.6 ≈ 681.3, cast
        // down to 681 pixels.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,height);
        container.setLayoutParams(layoutParams);

        // The dialog stays up until the decode task posts back. dismissProgress runs even when
        // decoding returns null, but in that case the crop view is never given a bitmap or made
        // visible.
        showProgress();
        // Decoding runs in doInBackground off the main thread; onPostExecute runs on the main
        // thread, which is why the crop view is touched only there.
        new LoadCropTask(getApplicationContext()){
            protected void onImageLoaded(Bitmap bitmap) {

                if(bitmap != null){
                    cropView.setCropBitmap(bitmap);
                    cropView.setVisibility(View.VISIBLE);
                }
                dismissProgress();

            }

            @Override
            protected void onPostExecute(Object result) {
                onImageLoaded((Bitmap) result);
            }
        }.execute(new String[]{imagePath});

        cancelButton = findViewById(Ids.id_crop_cancel);
        rotateButton = findViewById(Ids.id_crop_rotate);
        confirmButton = findViewById(Ids.id_crop_confirm);
        cancelButton.setOnClickListener(this);
        rotateButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);



    }

    /**
     * Cropping happens on the main thread before the task starts; only the file write is done in
     * the background.
     */
    private void confirmCrop(){
        showProgress();
        Bitmap bitmap = cropView.getCroppedImage();
        new SaveCropTask(getApplicationContext()){
            protected void onImageSaved(String imagePath) {
                dismissProgress();
                Intent intent = new Intent(IDCropActivity.this, ImagePickerActivity.class);
                intent.putExtra("extra_image_path", imagePath);
                // CLEAR_TOP with SINGLE_TOP returns to an existing ImagePickerActivity in the
                // task, closing the screens above it, and hands it this intent instead of creating
                // a new picker. If saving failed, the path extra is null.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }

            @Override
            protected void onPostExecute(Object result) {
                onImageSaved((String) result);
            }
        }.execute(new Bitmap[]{bitmap});

    }

    /**
     * Keeps only the context it is given, which it uses to read the screen size for decoding.
     */
    static class LoadCropTask extends AsyncTask{
        private Context context;
        LoadCropTask(Context context){
            this.context = context;
        }

        protected Bitmap decodeImage(String... params) {
            Bitmap bitmap = null;
            if(params != null && params.length > 0){
                // Decodes only the first path, bounded by the screen width and height. Null or
                // empty params return null, and the activity treats null as nothing to show.
                bitmap = ImageDecoder.decode(params[0],PickUtil.getScreenWidth(context), PickUtil.getScreenHeight(context));
            }
            return bitmap;
        }

        @Override
        protected Object doInBackground(Object[] objects) {

            // The cast holds because execute is called with a String[], which AsyncTask passes
            // through unchanged as the params array.
            return decodeImage((String[])objects);
        }
    }

    /**
     * Writes one bitmap to a timestamped JPEG in the pick save directory and returns its absolute
     * path.
     */
    static class SaveCropTask extends AsyncTask {
        private Context context;
        SaveCropTask(Context context){
            this.context = context;
        }

        protected String saveBitmap(Bitmap... bitmaps) {
            String resultPath = null;

            // Null input, an empty array or a null first bitmap returns null without touching the
            // disk.
            if (bitmaps != null && bitmaps.length > 0 && bitmaps[0] != null) {

                try {
                    // The name comes from the current time in milliseconds, so two saves within
                    // the same millisecond would target the same file.
                    File outputFile = new File(PickUtil.getSaveDir(context, null), "IMG_" + System.currentTimeMillis() + ".jpg");
                    FileOutputStream fos = new FileOutputStream(outputFile);
                    // Quality 100 keeps the most detail at the cost of file size; the stream is
                    // flushed and closed only after compress returns.
                    bitmaps[0].compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();
                    resultPath = outputFile.getAbsolutePath();

                } catch (Exception e) {
                    // Any failure is printed, and the method returns null, which the activity
                    // forwards as the path extra.
                    e.printStackTrace();
                }
            }

            return resultPath;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // The cast holds because execute is called with a Bitmap[], passed through unchanged
            // as the params array.
            return saveBitmap((Bitmap[])objects);
        }
    }


}
