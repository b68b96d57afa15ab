/*
 * Draws a vertical index of letters, by default "#" and A to Z, and reports the letter under the
 * finger while it is pressed or dragged. Each letter gets a slot itemHeight tall: onMeasure sizes
 * the view from that slot height, onDraw places a baseline in each slot, and letterAt maps a touch
 * Y back to a slot index. onTouch calls selectLetter on down and move, shading the background and
 * passing the letter to the listener only when letterThrottle accepts it. An optional parent
 * ScrollView is kept from intercepting touches between down and up.
 */
package com.netease.cbgbase.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import app.util.DensityUtil;

import com.netease.cbgbase.common.Throttle;

import java.util.Locale;

/**
 * 字母表View
 */
public class AlphabetView extends View implements View.OnTouchListener {

    private static final String[] LETTERS = new String[]{"#", "A", "B", "C", "D", "E", "F", "G", "H",
        "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private Typeface typeface = Typeface.DEFAULT_BOLD;
    /**
     * 字母表
     */
    private String[] alphabet = LETTERS;
    /**
     * 画笔工具
     */
    private Paint paint = new Paint();
    private int textColor = Color.GRAY;
    /**
     * View高度
     */
    private int viewHeight = -1;
    /**
     * 字母选择事件监听器
     */
    private OnLetterSelectedListener letterListener;
    /**
     * When set, it is asked not to intercept touches from down until up, so vertical drags stay
     * with this view.
     */
    private ScrollView parentScrollView = null;
    private Throttle<String> letterThrottle = new Throttle<>("null", 1000);
    /**
     * Field initializers run after the superclass constructor, so getContext() is already
     * available here; the slot height starts at 20 dp.
     */
    private float itemHeight = DensityUtil.dpToPx(getContext(), 20.0F);

    /**
     * 构造器
     *
     * @param context
     */
    public AlphabetView(Context context) {
        super(context);
        this.setOnTouchListener(this);
    }

    /**
     * 构造器
     *
     * @param context
     * @param attrs
     */
    public AlphabetView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 构造器
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public AlphabetView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setOnTouchListener(this);
    }

    /**
     * EXACTLY returns the given size; otherwise the height is one slot per letter plus padding.
     * With 27 letters, 20 px slots and no padding that is 540, cut to 400 under an AT_MOST limit
     * of 400.
     */
    private int measureHeight(int measureSpec) {

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            return specSize;
        }

        int result = (int) (itemHeight * this.alphabet.length) + getPaddingTop() + getPaddingBottom();

        if (specMode == MeasureSpec.AT_MOST) {
            return Math.min(result, specSize);
        }

        return result;

    }

    /**
     * 选中字母事件，该方法主要在手指按下，移动的时候触发，手离开时不触发
     *
     * @param view
     */
    private void selectLetter(View view, MotionEvent event) {
        // The highlight is reapplied on every down and move and cleared only in onTouch's
        // ACTION_UP branch.
        view.setBackgroundResource(android.R.color.darker_gray);
        view.getBackground().setAlpha(70);
        String letter = this.letterAt(view, event);
        // Every down and move computes a letter, but the listener is called only when
        // letterThrottle.tryAcquire accepts it.
        if (null != this.letterListener && this.letterThrottle.tryAcquire(letter)) {
            letterListener.onLetterSelected(letter);
        }
    }

    public String[] getAlphabet() {
        return alphabet;
    }

    public void setAlphabet(String[] alphabet) {
        this.alphabet = alphabet;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The first drawn height is kept; later size changes do not update viewHeight, so text
        // sizing keeps the old height.
        if (-1 == viewHeight) {
            viewHeight = getHeight();
        }
        int width = getWidth();

        //按每个字母占的高度计算字号
        float baseTextSize = (float) viewHeight / this.alphabet.length * 0.7F;
        // Text size is 70% of each letter's share of viewHeight, capped at half the width: a 540
        // px view with 27 letters gives 14, and a 20 px wide view caps it at 10.
        if (baseTextSize > width * 0.5) {
            baseTextSize = width * 0.5F;
        }
        paint.setTextSize(baseTextSize);
        paint.setColor(textColor);
        paint.setTypeface(typeface);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);

        //绘制字母
        for (int i = 0; i < this.alphabet.length; i++) {
            // Baseline sits three quarters down each slot; drawing and touches both use itemHeight.
            canvas.drawText(this.alphabet[i].toUpperCase(Locale.US), width / 2, itemHeight * i + itemHeight * 3 / 4, paint);
        }

        // Resetting clears every paint setting, which is why all of them are set again at the top
        // of each draw.
        paint.reset();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        this.setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            // 按下 请求父容器不要拦截滚动事件,让本容器处理滚动事件
            case MotionEvent.ACTION_DOWN:
                if (this.parentScrollView != null) {
                    this.parentScrollView.requestDisallowInterceptTouchEvent(true);
                }
                this.selectLetter(view, event);
                break;

            // 移动
            case MotionEvent.ACTION_MOVE:
                this.selectLetter(view, event);
                break;

            case MotionEvent.ACTION_UP:
                view.setBackgroundResource(0);
                if (this.parentScrollView != null) {
                    this.parentScrollView.requestDisallowInterceptTouchEvent(false);
                }
                break;

            default:
        }
        // Returning true consumes every touch event, including those the switch ignores.
        return true;
    }

    public void setAlphabetColor(int color) {
        this.textColor = color;
    }

    public void setOnAlphabetTouchedListener(OnLetterSelectedListener listener) {
        this.letterListener = listener;
    }

    public void setParentScrollView(ScrollView parent) {
        this.parentScrollView = parent;
    }

    /**
     * Changes the slot height used alike by measuring, drawing and hit testing.
     */
    public void setTextAreaHeight(float height) {
        this.itemHeight = height;
    }

    public void setTypeface(Typeface typeface) {
        // A null typeface is ignored, keeping the current one, which starts as the default bold
        // face.
        if (typeface != null) {

            this.typeface = typeface;
        }
    }

    /**
     * 获取选中字母
     *
     * @return
     */
    private String letterAt(View view, MotionEvent event) {
        // With itemHeight 20, a touch at Y 45 maps to index 2, "B" in the default alphabet; a drag
        // to Y 600 gives 30, clamped to index 26, "Z".
        String[] curAlphabet = ((AlphabetView) view).getAlphabet();
        // Maps the touch Y by itemHeight, as letters are drawn; it can fall out of range when dragging
        // past the edges, so it is clamped below.
        int index = (int) (event.getY() / this.itemHeight);
        // 限制在字母表范围内
        if (index < 0) {
            index = 0;
        } else if (index > curAlphabet.length - 1) {
            index = curAlphabet.length - 1;
        }
        return curAlphabet[index];
    }

    public interface OnLetterSelectedListener {

        void onLetterSelected(String letter);

    }

}
