/*
 * Scales the drawable so it covers the padded content area, as center-crop does, but pins it to
 * the top or bottom edge instead of the middle. The alignment mode comes from an XML integer
 * attribute at construction. The scale type is forced to MATRIX so the view draws through the
 * matrix built here. That matrix is rebuilt on every frame change and layout pass, and is left as
 * is when there is no mode, no drawable or a zero-sized drawable.
 */
package com.netease.cbgbase.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatImageView;

import app.sdk.res.StyleableRes;

/**
 * 用于对齐裁剪 ImageView 的自定义 ImageView, 使用 TOP_CENTER 和 BOTTOM_CENTER 枚举就可以在对齐 ImageView 的水平方向上的中心的条件下, 垂直方向取 ImageView 的顶部或底部.
 */
public class ImageCropView extends AppCompatImageView
{

    /**
     * Null when the attribute is absent or matches no constant, which turns off all matrix
     * fitting.
     */
    private MatrixType matrixType;

    private enum MatrixType
    {
        TOP_CENTER(1),
        BOTTOM_CENTER(2),
        ;

        private int value;

        private MatrixType(int value)
        {
            this.value = value;
        }

        /**
         * Linear scan over the constants; returns null for any unknown value, including the
         * default 0 used when the attribute is missing.
         */
        public static MatrixType fromValue(int value)
        {
            for (MatrixType matrixType : MatrixType.values())
            {
                if (matrixType.value == value)
                {
                    return matrixType;
                }
            }
            return null;
        }
    }

    public ImageCropView(Context context)
    {
        this(context, null);
    }

    private void initAttributes(Context context, AttributeSet attrs)
    {
        // Set even without attributes, because the fitted matrix only takes effect when the view
        // draws through its image matrix.
        setScaleType(ScaleType.MATRIX);

        if (attrs != null)
        {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, StyleableRes.ImageCropView, 0, 0);
            try
            {
                int matrixType = a.getInteger(StyleableRes.ImageCropView_matrixType, 0);
                this.matrixType = MatrixType.fromValue(matrixType);
            }
            finally
            {
                a.recycle();
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);

        fitImageMatrix();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b)
    {
        // Runs before super updates the bounds, so getWidth and getHeight still report the
        // previous frame; the call in onLayout repeats the fit with the new size.
        fitImageMatrix();

        return super.setFrame(l, t, r, b);
    }

    public ImageCropView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ImageCropView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        initAttributes(context, attrs);
    }

    private void fitImageMatrix()
    {
        if (this.matrixType == null)
        {
            return;
        }

        Drawable drawable = getDrawable();
        if (drawable == null)
        {
            return;
        }

        float imageViewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float imageViewHeight = getHeight() - getPaddingTop() - getPaddingBottom();

        float originalImageWidth = drawable.getIntrinsicWidth();
        float originalImageHeight = drawable.getIntrinsicHeight();
        if (originalImageWidth == 0 || originalImageHeight == 0)
        {
            return;
        }

        // An exact size match means scale 1 and zero offset, so the current matrix is kept.
        if (imageViewWidth == originalImageWidth && imageViewHeight == originalImageHeight)
        {
            // 实际图片尺寸已经和 ImageView 尺寸相同的不需要处理
            return;
        }

        Log.d("dax_test", "originalImageWidth--> " + originalImageWidth + " originalImageHeight--> " + originalImageHeight);
        Log.d("dax_test", "frameWidth--> " + originalImageWidth + " originalImageHeight--> " + originalImageHeight);

        float horizontalRatio = imageViewWidth / originalImageWidth;
        float verticalRatio = imageViewHeight / originalImageHeight;

        Log.d("dax_test", "horizontalRatio--> " + horizontalRatio + " verticalRatio--> " + verticalRatio);

        // 取比例大的, 让短边填满
        float scale = Math.max(horizontalRatio, verticalRatio);

        // Example: a 300x200 content area and a 100x100 image give ratios 3 and 2; scale 3 yields
        // a 300x300 image that fits the width exactly and overflows the height by 100.
        float newImageWidth = originalImageWidth * scale;
        float newImageHeight = originalImageHeight * scale;

        Log.d("dax_test", "newImageWidth--> " + newImageWidth + " newImageHeight--> " + newImageHeight);

        // setScale below replaces whatever transform this matrix held, so repeated passes do not
        // stack up.
        Matrix matrix = getImageMatrix();

        // 相对于原图缩放图片大小
        matrix.setScale(scale, scale, 0, 0);

        switch (matrixType)
        {
            case TOP_CENTER:
            {
                // Overflow is split evenly; a 400-wide image in a 300-wide area shifts by -50, and
                // dy 0 keeps the top edge aligned.
                float dx = (imageViewWidth - newImageWidth) / 2;
                float dy = 0;
                matrix.postTranslate(dx, dy);
            }
            break;
            case BOTTOM_CENTER:
            {
                float dx = (imageViewWidth - newImageWidth) / 2;
                // Negative when the image is taller than the area; in the 300x200 example dy is
                // 200 - 300 = -100, lifting the image so its bottom meets the content bottom.
                float dy = imageViewHeight - newImageHeight;
                matrix.postTranslate(dx, dy);
            }
            default:
        }

        setImageMatrix(matrix);
    }

}
