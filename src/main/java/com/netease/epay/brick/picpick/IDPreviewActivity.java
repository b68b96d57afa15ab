/*
 * Shows the photo saved at a path taken from the intent in a zoomable view, and lets the user
 * accept it or go back to retake it. Accepting sends the path to ImagePickerActivity, reusing that
 * screen if it is already in the task, and finishes. Retake and back both just finish, returning
 * to the screen that launched this one. onCreate closes the screen at once when there is no
 * intent, the path is empty, or setting up the view throws.
 */
package com.netease.epay.brick.picpick;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.brick.picpick.photoview.PhotoView;

import java.io.File;

public class IDPreviewActivity extends FragmentActivity implements View.OnClickListener {

    public static void start(Context context, String path){
        Intent intent = new Intent(context, IDPreviewActivity.class);
        intent.putExtra("extra_image_path",path);
        context.startActivity(intent);
    }


    View retakeButton;
    View useButton;
    View backButton;

    private String imagePath;

    @Override
    public void onClick(View v) {
        // Retake and back do the same thing: finishing reveals the screen underneath, which for a
        // capture flow is the camera screen.
        if(v == retakeButton || v == backButton){
            finish();
        }
        else if(v == useButton){
            Intent intent = new Intent(this, ImagePickerActivity.class);
            intent.putExtra("extra_image_path", imagePath);
            // CLEAR_TOP with SINGLE_TOP closes every screen above an existing picker, including
            // the camera, and delivers the path to that picker rather than starting a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.epaypp_id_preview_activity);

        Intent intent = getIntent();
        if(intent == null){
            finish();
            return;
        }

        imagePath = intent.getStringExtra("extra_image_path");

        // A null or empty path closes the screen before any view is touched.
        if(TextUtils.isEmpty(imagePath)){
            finish();
            return;
        }

        // A failure in view lookup or image loading is printed and closes the screen instead of
        // leaving it half set up.
        try{
            PhotoView previewImage = (PhotoView) findViewById(Ids.id_preview_image);
            previewImage.setImageURI(Uri.fromFile(new File(imagePath)));
            // Limits zoom to twice the fitted size.
            previewImage.setMaximumScale(2.0f);

            retakeButton = findViewById(Ids.id_preview_take_photo);
            useButton = findViewById(Ids.id_preview_use_photo);
            backButton = findViewById(Ids.id_back_take_photo);
            retakeButton.setOnClickListener(this);
            useButton.setOnClickListener(this);
            backButton.setOnClickListener(this);
        }
        catch (Exception e){
            e.printStackTrace();
            finish();
        }

    }
}
