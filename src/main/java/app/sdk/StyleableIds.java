/*
 * Copies R.styleable values for the base widgets' custom attributes. Each int array is the
 * attribute set passed to obtainStyledAttributes, and each int named Set_attribute is that
 * attribute's index within the TypedArray obtained with that set. An index is valid only with its
 * own array: SaundProgressBar_textSize read from a TypedArray built from FlowLayout returns a
 * different attribute or the default.
 */
package app.sdk;

import com.velronex.yhp.R;

/**
 * Mirrors R.styleable values for the base widgets' attributes.
 */
public final class StyleableIds {
    /**
     * Use this array with obtainStyledAttributes, then read e.g.
     * getDimension(SaundProgressBar_textSize, fallback) from the resulting TypedArray.
     */
    public static final int[] SaundProgressBar = R.styleable.SaundProgressBar;
    public static final int SaundProgressBar_textSize = R.styleable.SaundProgressBar_textSize;
    public static final int SaundProgressBar_textColor = R.styleable.SaundProgressBar_textColor;
    public static final int SaundProgressBar_textAlign = R.styleable.SaundProgressBar_textAlign;
    public static final int SaundProgressBar_textStyle = R.styleable.SaundProgressBar_textStyle;
    public static final int SaundProgressBar_progressIndicator = R.styleable.SaundProgressBar_progressIndicator;
    public static final int SaundProgressBar_offset = R.styleable.SaundProgressBar_offset;
    public static final int[] FlowLayout = R.styleable.FlowLayout;
    public static final int FlowLayout_horizontalSpacing = R.styleable.FlowLayout_horizontalSpacing;
    public static final int FlowLayout_verticalSpacing = R.styleable.FlowLayout_verticalSpacing;
    public static final int FlowLayout_flowOrientation = R.styleable.FlowLayout_flowOrientation;
    public static final int FlowLayout_maxLine = R.styleable.FlowLayout_maxLine;
    public static final int FlowLayout_debugDraw = R.styleable.FlowLayout_debugDraw;
    /**
     * A separate attribute set read for each child's layout params, so its indices apply to the
     * TypedArray built from this array, not from FlowLayout.
     */
    public static final int[] FlowLayout_LayoutParams = R.styleable.FlowLayout_LayoutParams;
    public static final int FlowLayout_LayoutParams_layout_horizontalSpacing = R.styleable.FlowLayout_LayoutParams_layout_horizontalSpacing;
    public static final int FlowLayout_LayoutParams_layout_verticalSpacing = R.styleable.FlowLayout_LayoutParams_layout_verticalSpacing;
    public static final int FlowLayout_LayoutParams_layout_newLine = R.styleable.FlowLayout_LayoutParams_layout_newLine;
    public static final int[] HorizontalEntrance = R.styleable.HorizontalEntrance;
    public static final int HorizontalEntrance_title = R.styleable.HorizontalEntrance_title;
    public static final int HorizontalEntrance_title_text_color = R.styleable.HorizontalEntrance_title_text_color;
    public static final int HorizontalEntrance_title_bg = R.styleable.HorizontalEntrance_title_bg;
    public static final int HorizontalEntrance_desc = R.styleable.HorizontalEntrance_desc;
    public static final int HorizontalEntrance_show_arrow = R.styleable.HorizontalEntrance_show_arrow;
    /**
     * StyleableRes also mirrors SizeLimitFrameLayout and its maxHeight; both read the same R
     * values, so either class gives the same numbers.
     */
    public static final int[] SizeLimitFrameLayout = R.styleable.SizeLimitFrameLayout;
    public static final int SizeLimitFrameLayout_maxHeight = R.styleable.SizeLimitFrameLayout_maxHeight;
    public static final int SizeLimitFrameLayout_maxWidth = R.styleable.SizeLimitFrameLayout_maxWidth;
    public static final int[] base_AdaptTableLayout = R.styleable.base_AdaptTableLayout;
    public static final int base_AdaptTableLayout_layoutMode = R.styleable.base_AdaptTableLayout_layoutMode;
}
