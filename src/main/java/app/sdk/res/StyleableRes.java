package app.sdk.res;

import com.velronex.yhp.R;

/**
 * Mirrors R.styleable values for ImageCropView and MaxHeightLinearLayout.
 */
public final class StyleableRes {
    public static final int[] ImageCropView = R.styleable.ImageCropView;
    public static final int ImageCropView_matrixType = R.styleable.ImageCropView_matrixType;
    public static final int[] SizeLimitFrameLayout = R.styleable.SizeLimitFrameLayout;
    public static final int SizeLimitFrameLayout_maxHeight = R.styleable.SizeLimitFrameLayout_maxHeight;
}
