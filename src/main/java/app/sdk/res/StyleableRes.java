/*
 * Copies R.styleable arrays and attribute indices for three widgets. Each int array is the
 * attribute set passed to obtainStyledAttributes, and each index applies only to a TypedArray
 * built from its own array. SizeLimitFrameLayout and its maxHeight are the same R values that
 * StyleableIds mirrors.
 */
package app.sdk.res;

import com.velronex.yhp.R;

/**
 * Mirrors R.styleable values for ImageCropView, MaxHeightLinearLayout and JellyTabLayout.
 */
public final class StyleableRes {
    public static final int[] ImageCropView = R.styleable.ImageCropView;
    public static final int ImageCropView_matrixType = R.styleable.ImageCropView_matrixType;
    public static final int[] SizeLimitFrameLayout = R.styleable.SizeLimitFrameLayout;
    public static final int SizeLimitFrameLayout_maxHeight = R.styleable.SizeLimitFrameLayout_maxHeight;
    /**
     * The JellyTabLayout indices apply only to a TypedArray obtained with this array, e.g.
     * JellyTabLayout_line_color read from the ImageCropView array reads a different attribute or
     * the default.
     */
    public static final int[] JellyTabLayout = R.styleable.JellyTabLayout;
    public static final int JellyTabLayout_tab_height = R.styleable.JellyTabLayout_tab_height;
    public static final int JellyTabLayout_line_width = R.styleable.JellyTabLayout_line_width;
    public static final int JellyTabLayout_line_height = R.styleable.JellyTabLayout_line_height;
    public static final int JellyTabLayout_line_color = R.styleable.JellyTabLayout_line_color;
    public static final int JellyTabLayout_line_corner = R.styleable.JellyTabLayout_line_corner;
}
