/*
 * Fixes the border color of the library's circle-crop-with-border transformation to white, leaving
 * only the border width, in that transformation's units, to the caller.
 */
package app.sdk.core.image;

import android.graphics.Color;

import jp.wasabeef.glide.transformations.CropCircleWithBorderTransformation;

/**
 * Crops an image to a circle with a white border of the given width.
 */
public class CircleTransformation extends CropCircleWithBorderTransformation {

    public CircleTransformation(int borderWidth) {
        super(borderWidth, Color.WHITE);
    }
}
