package app.sdk;

import com.velronex.yhp.R;

/**
 * Mirrors R.styleable values for the base widgets' attributes.
 */
public final class StyleableIds {
    public static final int[] SaundProgressBar = R.styleable.SaundProgressBar;
    public static final int SaundProgressBar_textSize = R.styleable.SaundProgressBar_textSize;
    public static final int SaundProgressBar_textColor = R.styleable.SaundProgressBar_textColor;
    public static final int SaundProgressBar_textAlign = R.styleable.SaundProgressBar_textAlign;
    public static final int SaundProgressBar_textStyle = R.styleable.SaundProgressBar_textStyle;
    public static final int SaundProgressBar_progressIndicator = R.styleable.SaundProgressBar_progressIndicator;
    public static final int SaundProgressBar_offset = R.styleable.SaundProgressBar_offset;
}
