/*
 * Scales a bitmap so it fully covers the requested output size and draws it into a bitmap of
 * exactly that size, cut from the pool taken from Glide at construction. Any horizontal overflow
 * is split evenly on both sides, while the vertical overflow is placed by the crop position: top,
 * center or bottom kept. transform writes the output size into viewWidth and viewHeight before
 * cropOffset reads viewHeight, so cropOffset gives meaningful results only during a transform
 * call. equals, hashCode and the disk cache key all include the crop position, so Glide caches the
 * result of each position separately.
 */
package app.image.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

import app.net.http.ImageLoader;

public class VerticalCropTransformation extends BitmapTransformation {

  private CropPosition cropPosition = CropPosition.KEEP_CENTER;

  private BitmapPool bitmapPool;
  private int viewWidth;
  private int viewHeight;

  public VerticalCropTransformation(Context context, CropPosition cropPosition) {
    bitmapPool = Glide.get(context).getBitmapPool();
    // A null position falls back to KEEP_CENTER, so cropPosition is never null and hashCode can
    // call ordinal safely.
    if (cropPosition == null) {
      this.cropPosition = CropPosition.KEEP_CENTER;
    } else {
      this.cropPosition = cropPosition;
    }

  }

  /**
   * Returns the top edge of the scaled image inside the output. With viewHeight 100 and a scaled
   * height of 160, KEEP_TOP gives 0, KEEP_CENTER gives -30 and KEEP_BOTTOM gives -60, which moves
   * the chosen band into view.
   */
  private float cropOffset(float fileHeight) {
    switch (this.cropPosition) {
      case KEEP_TOP:
        return 0.f;
      case KEEP_CENTER:
        return (viewHeight - fileHeight) / 2.f;
      case KEEP_BOTTOM:
        return viewHeight - fileHeight;
      default:
        return 0.f;
    }
  }

  @Override
  public boolean equals(Object o) {
    // Instances compare equal only when they share a crop position, which is part of Glide's cache
    // identity.
    return o instanceof VerticalCropTransformation
        && ((VerticalCropTransformation) o).cropPosition == cropPosition;
  }

  @Override
  public int hashCode() {
    // Equal instances share a crop position and so get equal hashes, which keeps this consistent
    // with equals.
    return ID.hashCode() * 31 + cropPosition.ordinal();
  }

  @Override public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
    try {
      messageDigest.update((ID + cropPosition.name()).getBytes("UTF-8"));
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
  }

  @Override
  protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform,
      int outWidth, int outHeight) {
    this.viewWidth = outWidth;
    this.viewHeight = outHeight;

    Bitmap.Config config =
        toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.ARGB_8888;
    Bitmap bitmap = bitmapPool.get(viewWidth, viewHeight, config);
    if (bitmap == null) {
      bitmap = Bitmap.createBitmap(viewWidth, viewHeight, config);
    }

    // The larger ratio lets the image cover both dimensions. A 200x400 source into a 100x100
    // output gives max(0.5, 0.25) = 0.5, so the image scales to 100x200, left is 0, and with
    // KEEP_CENTER top is -50.
    float scale = Math.max((float) viewWidth / (float) toTransform.getWidth(),
        (float) viewHeight / (float) toTransform.getHeight());

    float scaledWidth = scale * toTransform.getWidth();
    float scaledHeight = scale * toTransform.getHeight();
    float left = (viewWidth - scaledWidth) / 2;
    float top = cropOffset(scaledHeight);
    RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);

    Canvas canvas = new Canvas(bitmap);
    // A null source rect draws the whole source scaled into targetRect, and the canvas clips the
    // parts outside the output.
    canvas.drawBitmap(toTransform, null, targetRect, null);

    return bitmap;
  }

  private static final String ID = "com.bumptech.glide.transformations.VerticalCropTransformation";
}
