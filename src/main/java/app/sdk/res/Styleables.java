/*
 * Copies R.styleable arrays and attribute indices for PriceTextView and RatioFrameLayout. Each int
 * array is the attribute set passed to obtainStyledAttributes, and each index reads one attribute
 * from the TypedArray built from that same array. The field names must match the attribute names
 * exactly, including spellings such as showTousandsSeparator, or compilation fails.
 */
package app.sdk.res;

import com.velronex.yhp.R;

/**
 * Mirrors R.styleable values for PriceTextView and RatioFrameLayout.
 */
public final class Styleables {
    /**
     * Every PriceTextView index below applies only to a TypedArray obtained with this array, e.g.
     * getColor(PriceTextView_priceColor, fallback).
     */
    public static final int[] PriceTextView = R.styleable.PriceTextView;
    public static final int PriceTextView_priceFen = R.styleable.PriceTextView_priceFen;
    public static final int PriceTextView_priceColor = R.styleable.PriceTextView_priceColor;
    public static final int PriceTextView_showEmpty = R.styleable.PriceTextView_showEmpty;
    public static final int PriceTextView_showLabel = R.styleable.PriceTextView_showLabel;
    public static final int PriceTextView_textSizeDecimal = R.styleable.PriceTextView_textSizeDecimal;
    public static final int PriceTextView_textSizeInt = R.styleable.PriceTextView_textSizeInt;
    public static final int PriceTextView_textSizeLabel = R.styleable.PriceTextView_textSizeLabel;
    public static final int PriceTextView_textStyleBold = R.styleable.PriceTextView_textStyleBold;
    public static final int PriceTextView_showUnderLine = R.styleable.PriceTextView_showUnderLine;
    public static final int PriceTextView_showTousandsSeparator = R.styleable.PriceTextView_showTousandsSeparator;
    /**
     * RatioFrameLayout has its own array, so its baseMode and ratio indices must not be used with
     * the PriceTextView array.
     */
    public static final int[] RatioFrameLayout = R.styleable.RatioFrameLayout;
    public static final int RatioFrameLayout_baseMode = R.styleable.RatioFrameLayout_baseMode;
    public static final int RatioFrameLayout_ratio = R.styleable.RatioFrameLayout_ratio;
}
