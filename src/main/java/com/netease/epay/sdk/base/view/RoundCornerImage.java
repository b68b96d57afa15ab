/*
 * Draws an ImageView clipped to a rounded rectangle with four separate corner radii taken from XML
 * attributes or setRadius. initRadiusArray copies the radii into an eight-value array and creates
 * the clip path only when some radius is non-zero. onMeasure rebuilds the path at the measured
 * size, and onDraw clips the canvas to it before the image is drawn. The constructors switch to a
 * software layer on older systems, and on API 24 when the software attribute is true.
 */
package com.netease.epay.sdk.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.netease.epay.sdk.base.R;
import com.netease.epay.sdk.base.util.UiUtil;

/**
 * 圆角imageview，可设置四个圆角半径
 */

public class RoundCornerImage extends ImageView {
    private Path path;
    /**
     * Corner radii in pixels; the XML values are read as dimension pixel sizes.
     */
    private int leftTop, rightTop, rightBottom, leftBottom;

    /**
     * This constructor never calls initRadiusArray, so nothing is clipped until setRadius is
     * called.
     */
    public RoundCornerImage(Context context) {
        super(context);
        //低版本系统切换为软件绘制
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    public RoundCornerImage(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerImage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray attrArray = context.obtainStyledAttributes(attrs, R.styleable.epaysdk_RoundCornerImage);
        leftTop = attrArray.getDimensionPixelSize(R.styleable.epaysdk_RoundCornerImage_epaysdk_lt, 0);
        rightTop = attrArray.getDimensionPixelSize(R.styleable.epaysdk_RoundCornerImage_epaysdk_rt, 0);
        rightBottom = attrArray.getDimensionPixelSize(R.styleable.epaysdk_RoundCornerImage_epaysdk_rb, 0);
        leftBottom = attrArray.getDimensionPixelSize(R.styleable.epaysdk_RoundCornerImage_epaysdk_lb, 0);

        boolean ism7SSoftwareFix = attrArray.getBoolean(R.styleable.epaysdk_RoundCornerImage_epaysdk_software_n, false);

        initRadiusArray();

        attrArray.recycle();

        //低版本系统，或7.0系统且开启了软件绘制开关时，切换为软件绘制
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN || (Build.VERSION.SDK_INT == Build.VERSION_CODES.N && ism7SSoftwareFix)) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * Holds x and y radius pairs in the order Path.addRoundRect expects: top-left, top-right,
     * bottom-right, bottom-left. Each corner is circular because both values of a pair match.
     */
    private float radiusArray[] = new float[]{0, 0, 0, 0, 0, 0, 0, 0};

    private void initRadiusArray() {
        // With all four radii at zero the path stays null and onDraw draws without clipping. Once
        // created, the path is kept even if the radii later become zero.
        if (leftTop != 0 || leftBottom != 0 || rightBottom != 0 || rightTop != 0) {
            path = new Path();
        }

        radiusArray[0] = leftTop;
        radiusArray[1] = leftTop;

        radiusArray[2] = rightTop;
        radiusArray[3] = rightTop;

        radiusArray[4] = rightBottom;
        radiusArray[5] = rightBottom;

        radiusArray[6] = leftBottom;
        radiusArray[7] = leftBottom;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (path != null) {
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (path != null) {
            path.reset();
            int w = MeasureSpec.getSize(getMeasuredWidth());
            int h = MeasureSpec.getSize(getMeasuredHeight());
            path.addRoundRect(new RectF(0, 0, w, h), radiusArray, Path.Direction.CW);
        }
    }

    /**
     * Sets all four corners to the same value after passing it through UiUtil.dp2px. The clip
     * shape changes only when onMeasure next rebuilds the path.
     */
    public void setRadius(int radius) {
        leftTop = rightTop = rightBottom = leftBottom = UiUtil.dp2px(getContext(), radius);
        initRadiusArray();
    }
}
