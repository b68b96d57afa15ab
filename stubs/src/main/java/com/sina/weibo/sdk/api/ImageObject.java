package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

/**
 * Stand-in for the old Weibo share SDK's image object (not served).
 */
public class ImageObject extends BaseMediaObject {
    public Bitmap image;
    public String imagePath;

    public void setImageObject(Bitmap bitmap) {
        this.image = bitmap;
    }
}
