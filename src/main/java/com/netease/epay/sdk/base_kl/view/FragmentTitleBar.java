/*
 * Builds a title bar by inflating a layout with a title and two side text views into itself,
 * reading the title, the side texts and the back and close flags from XML attributes, and then
 * applying them to those views. After construction, callers change the title directly, attach the
 * back handler, or restyle either side view through the chained IconConfig wrapper that getIcon
 * returns. The attribute fields are read only once, in initViews, so later setters change the
 * views and leave the fields as they were.
 */
package com.netease.epay.sdk.base_kl.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.IntDef;

import com.netease.epay.sdk.base_kl.R;

public class FragmentTitleBar extends RelativeLayout {

    /**
     * These constants select which side text view getIcon wraps, and the Icon annotation limits
     * int arguments to these two values.
     */
    public static final int ICON_LEFT = 0;
    public static final int ICON_RIGHT = 1;

    @IntDef({ICON_LEFT, ICON_RIGHT})
    public @interface Icon {}

    /**
     * These fields are filled by parseAttrs and read only by initViews; an attribute left out of
     * the XML leaves its string null or its flag false.
     */
    private String title;
    private String leftDesc;
    private String rightDesc;
    private boolean showBack;
    private boolean showClose;

    private TextView tvTitle;
    private TextView tvLeft;
    private TextView tvRight;

    public FragmentTitleBar(Context context) {
        this(context, null);
    }

    public FragmentTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflation must come first so that initViews can find the child views, and parsing must
     * happen before initViews because it reads the parsed fields; the TypedArray is recycled as
     * soon as parsing ends.
     */
    public FragmentTitleBar(Context context, final AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.klpbase_frag_title, this);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.klpbase_FragmentTitleBar);
        parseAttrs(typedArray);
        typedArray.recycle();
        initViews();
    }

    private void initViews() {
        tvTitle = findViewById(R.id.tvTitle);
        tvLeft = findViewById(R.id.tvLeft1);
        tvRight = findViewById(R.id.tvRight1);
        tvTitle.setText(title);
        tvLeft.setText(leftDesc);
        tvRight.setText(rightDesc);
        // Each of these calls replaces all four compound drawables of its view, so a later
        // IconConfig drawable setter on the same side removes the close or back icon.
        if (showClose) {
            tvRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.epaysdk_icon_close, 0);
        }
        if (showBack) {
            tvLeft.setCompoundDrawablesWithIntrinsicBounds(R.drawable.epaysdk_icon_back, 0, 0, 0);
        }
    }

    /**
     * Only attributes actually present are visited, through getIndexCount and getIndex, so missing
     * ones keep their field defaults and unmatched indices are skipped.
     */
    private void parseAttrs(TypedArray typedArray) {
        int count = typedArray.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = typedArray.getIndex(i);
            if (attr == R.styleable.klpbase_FragmentTitleBar_klpbase_title) {
                title = typedArray.getString(attr);
            } else if (attr == R.styleable.klpbase_FragmentTitleBar_klpbase_leftdesc) {
                leftDesc = typedArray.getString(attr);
            } else if (attr == R.styleable.klpbase_FragmentTitleBar_klpbase_rightdesc) {
                rightDesc = typedArray.getString(attr);
            } else if (attr == R.styleable.klpbase_FragmentTitleBar_klpbase_showback) {
                showBack = typedArray.getBoolean(attr, false);
            } else if (attr == R.styleable.klpbase_FragmentTitleBar_klpbase_showclose) {
                showClose = typedArray.getBoolean(attr, false);
            }
        }
    }

    /**
     * 返回左侧或右侧TextView的配置对象，供调用方直接操作
     */
    public IconConfig getIcon(@Icon int which) {
        // Any value other than the two constants leaves textView null, and the setters of the
        // returned IconConfig would then throw NullPointerException.
        TextView textView = null;
        switch (which) {
            case ICON_LEFT:
                textView = tvLeft;
                break;
            case ICON_RIGHT:
                textView = tvRight;
                break;
        }
        // A new wrapper is made on each call, but it holds only the view, so two wrappers for the
        // same side change the same TextView.
        return new IconConfig(textView);
    }

    /**
     * This is the same left view that getIcon(ICON_LEFT) wraps.
     */
    public void setBackListener(View.OnClickListener listener) {
        tvLeft.setOnClickListener(listener);
    }

    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
    }

    public void setTitle(int titleResId) {
        tvTitle.setText(titleResId);
    }


    /**
     * Each setter returns this so that calls chain, for example
     * getIcon(ICON_RIGHT).setContent(text).setColor(color).
     */
    public static class IconConfig {

        public TextView textView;

        private IconConfig(TextView textView) {
            this.textView = textView;
        }

        public IconConfig setTextSize(int unit, float size) {
            textView.setTextSize(unit, size);
            return this;
        }

        /**
         * Zeros are passed for the other three sides, so setting a left drawable removes a right
         * one, and the reverse.
         */
        public IconConfig setLeftDrawable(@DrawableRes int res) {
            textView.setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0);
            return this;
        }

        public IconConfig setRightDrawable(@DrawableRes int res) {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, res, 0);
            return this;
        }

        public IconConfig setContent(CharSequence text) {
            textView.setText(text);
            return this;
        }

        public IconConfig setColor(@ColorInt int color) {
            textView.setTextColor(color);
            return this;
        }

        public IconConfig setOnClickListener(View.OnClickListener listener) {
            textView.setOnClickListener(listener);
            return this;
        }
    }

    /**
     * The unit is a TypedValue COMPLEX_UNIT constant, as TextView.setTextSize expects.
     */
    public void setTitleTextSize(int unit, float size){
        tvTitle.setTextSize(unit, size);
    }


}
