/*
 * Shows an amount given in fen (hundredths) as a label, an integer-part TextView and a two-digit
 * decimal TextView, all inflated from a layout resource. Every constructor ends in
 * applyAttributes, which reads styled attributes into fields, inflates and caches the child views,
 * and then renders once through refreshView. Each public setter stores its field and then
 * re-renders only what it affects: updatePrice for the amount, applyTextColor for color,
 * updateTextSizes for sizes, or refreshView for everything. Because the child views are looked up
 * during construction, the setters can touch them at any time afterwards.
 */
package com.netease.cbgbase.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.sdk.res.Colors;
import app.sdk.res.Dimens;
import app.sdk.IdRes;
import app.sdk.LayoutIds;
import app.sdk.res.Styleables;

import java.text.DecimalFormat;

public class PriceTextView extends FrameLayout {

    private TextView textLabel;
    private TextView textPriceInt;
    private TextView textPriceDecimal;
    private View underlineView;
    private View rootLayout;

    /**
     * Amount in fen, so 12345 renders as "123." followed by "45"; zero or negative values take the
     * empty-price path in updatePrice.
     */
    private long priceFen;
    private boolean showEmpty;
    private boolean showLabel;
    /**
     * When true, whole-yuan amounts still get a ".00" part instead of only the integer.
     */
    private boolean alwaysShowDecimal = false; // 是否总是显示小数，不显示小数只显示整数
    private int textColor;
    /**
     * Sizes are in pixels, because updateTextSizes applies them with COMPLEX_UNIT_PX.
     */
    private int textSizeDecimal;
    private int textSizeInt;
    private int textSizeLabel;
    private boolean showThousandsSeparator;

    public PriceTextView(Context context) {
        this(context, null);
    }

    public PriceTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PriceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        applyAttributes(attrs, defStyleAttr);
    }

    // 设置当前价格，以分为单位
    public void setPriceFen(long priceFen) {
        // Only re-renders the digits; color, sizes and label visibility are left as they are.
        this.priceFen = priceFen;
        updatePrice(priceFen);
    }

    // 是否显示零显示字样
    public void setShowEmpty(boolean showEmpty) {
        // Full refresh, since this flag decides between "--" with a hidden root and a visible "0".
        this.showEmpty = showEmpty;
        refreshView();
    }

    public void setShowLabel(boolean showLabel) {
        this.showLabel = showLabel;
        refreshView();
    }

    public void setShowTousandsSeparator(boolean show) {
        // Only stores the flag; it is used at the next updatePrice call, from setPriceFen or a
        // refresh.
        this.showThousandsSeparator = show;
    }

    public TextView getTextLabel() {
        return textLabel;
    }

    public TextView getTextPriceDecimal() {
        return textPriceDecimal;
    }

    public TextView getTextPriceInt() {
        return textPriceInt;
    }

    public View getUnlineView() {
        return underlineView;
    }

    // 设置是否加粗
    public void setTextBold(boolean isBold) {
        // The same typeface goes to all three text views so that label, integer and decimal match.
        textLabel.setTypeface(isBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        textPriceDecimal.setTypeface(isBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        textPriceInt.setTypeface(isBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    public void setTextColor(int color) {
        this.textColor = color;
        applyTextColor(color);
    }

    public void setTextColorRes(int colorRes) {
        // Resolves the color resource against the current theme, then takes the same path as a raw
        // color.
        int color = ContextCompat.getColor(getContext(), colorRes);
        setTextColor(color);
    }

    public void setTextSizeDecimal(int textSizeDecimal) {
        this.textSizeDecimal = textSizeDecimal;
        updateTextSizes();
    }

    public void setTextSizeInt(int textSizeInt) {
        this.textSizeInt = textSizeInt;
        updateTextSizes();
    }

    public void setTextSizeLabel(int textSizeLabel) {
        this.textSizeLabel = textSizeLabel;
        updateTextSizes();
    }

    private void applyAttributes(AttributeSet attrs, int defStyleAttr) {
        // Attributes from XML override the default style, and the fallback values below apply when
        // neither sets them.
        TypedArray ta = getContext().getTheme().obtainStyledAttributes(attrs,
                Styleables.PriceTextView, defStyleAttr, 0);

        // getInt reads the XML value as an int, so an amount from XML is limited to int range
        // before being widened to long.
        priceFen = ta.getInt(Styleables.PriceTextView_priceFen, 0);
        textColor = ta.getColor(Styleables.PriceTextView_priceColor,
                getResources().getColor(Colors.base_colorPrimary));
        showEmpty = ta.getBoolean(Styleables.PriceTextView_showEmpty, false);
        showLabel = ta.getBoolean(Styleables.PriceTextView_showLabel, true);
        // The integer part and the label default to the medium size, and the decimal part defaults
        // to the smaller one.
        textSizeDecimal = ta.getDimensionPixelSize(Styleables.PriceTextView_textSizeDecimal, getContext().getResources().getDimensionPixelSize(Dimens.base_text_size_S));
        textSizeInt = ta.getDimensionPixelSize(Styleables.PriceTextView_textSizeInt, getContext().getResources().getDimensionPixelSize(Dimens.base_text_size_M));
        textSizeLabel = ta.getDimensionPixelSize(Styleables.PriceTextView_textSizeLabel, getContext().getResources().getDimensionPixelSize(Dimens.base_text_size_M));
        boolean textStyleBold = ta.getBoolean(Styleables.PriceTextView_textStyleBold, false);
        boolean showUnderline = ta.getBoolean(Styleables.PriceTextView_showUnderLine, false);
        showThousandsSeparator = ta.getBoolean(Styleables.PriceTextView_showTousandsSeparator, false);

        // Inflation must come before any setTextBold, applyTextColor or refreshView call, because
        // those dereference the child views found below.
        inflate(getContext(), LayoutIds.base_layout_price_textview, this);
        rootLayout = findViewById(IdRes.layout_root);
        textLabel = (TextView) findViewById(IdRes.txt_label);
        textPriceInt = (TextView) findViewById(IdRes.txt_price_int);
        textPriceDecimal = (TextView) findViewById(IdRes.txt_price_decimal);
        underlineView = findViewById(IdRes.view_under_line);

        if (textStyleBold) {
            setTextBold(textStyleBold);
        }
        if (showUnderline) {
            underlineView.setVisibility(VISIBLE);
        }
        if (textColor != getResources().getColor(Colors.base_colorPrimary)) {
            applyTextColor(textColor);
        }
        // The TypedArray is recycled only after every attribute has been read into fields or
        // locals.
        ta.recycle();

        // Renders the initial price, color, sizes and label visibility from the fields just read.
        refreshView();
    }

    /**
     * Example with the separator on: 123456 gives yuan 1234 and fen 56, so the views show "1,234."
     * and "56"; 120000 gives "1,200" with the decimal view gone.
     */
    private void updatePrice(long priceFen) {
        if (priceFen > 0) {
            long yuan = priceFen / 100;
            long fen = priceFen % 100;
            // The ",###" pattern groups digits by threes, so 1234567 becomes "1,234,567"; a new
            // formatter is created on every call.
            String priceInt = showThousandsSeparator ? new DecimalFormat(",###").format(yuan) : String.valueOf(yuan);
            if (!alwaysShowDecimal && fen <= 0) {
                textPriceInt.setText(priceInt);
                textPriceDecimal.setVisibility(GONE);
            } else {
                textPriceInt.setText(priceInt + ".");
                // Pads to two digits, so fen 5 shows as "05" and not "5".
                textPriceDecimal.setText(String.format("%02d", fen));
                textPriceDecimal.setVisibility(VISIBLE);
            }
            rootLayout.setVisibility(VISIBLE);
        } else {
            if (!showEmpty) {
                textPriceInt.setText("--");
                textPriceDecimal.setVisibility(GONE);
                // INVISIBLE keeps the widget's space in the parent layout, unlike GONE.
                rootLayout.setVisibility(INVISIBLE);
            } else {
                rootLayout.setVisibility(VISIBLE);
                // For a price of zero or less, the remainder is zero or negative, so this branch
                // depends on alwaysShowDecimal.
                if (alwaysShowDecimal || priceFen % 100 > 0) {
                    textPriceInt.setText("0.");
                    textPriceDecimal.setText("00");
                    textPriceDecimal.setVisibility(VISIBLE);
                } else {
                    textPriceInt.setText("0");
                    textPriceDecimal.setVisibility(GONE);
                }
            }
        }
    }

    private void applyTextColor(int color) {
        textLabel.setTextColor(color);
        textPriceInt.setTextColor(color);
        textPriceDecimal.setTextColor(color);
    }

    private void refreshView() {
        // Reapplies every stored setting, so any earlier direct change to the child views is
        // overwritten.
        updatePrice(priceFen);
        applyTextColor(textColor);
        updateTextSizes();

        textLabel.setVisibility(showLabel ? VISIBLE : GONE);
    }

    private void updateTextSizes() {
        textLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeLabel);
        textPriceDecimal.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeDecimal);
        textPriceInt.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeInt);
    }
}
