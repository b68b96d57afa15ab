/*
 * Decodes an image file into a bitmap in two passes: the first reads only its size, the second
 * decodes it with a power-of-two sample size chosen from that size and the caller's limits.
 */
package com.netease.epay.brick.picpick.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Decodes an image file scaled down by powers of two, as long as it still covers maxWidth or maxHeight. */
public class ImageDecoder {
    public static Bitmap decode(String path, int maxWidth, int maxHeight) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // When the bounds pass fails, no positive size is set, so an unreadable or non-image file
        // gives null.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        // The sample doubles while one more halving would still leave either side at or above its
        // limit, so 4000x3000 with limits 1000x1000 stops at 4 and decodes to 1000x750.
        int sample = 1;
        while (options.outWidth / (sample * 2) >= maxWidth || options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
