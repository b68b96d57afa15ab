/*
 * A ListView whose measured height never exceeds 200dp, so a long list scrolls inside that bound
 * instead of growing.
 */
package com.netease.cbg.urssdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import util.LoadingDialogUtils;

public class UrlFixListView extends ListView {
    public UrlFixListView(Context context) {
        super(context);
    }

    public UrlFixListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UrlFixListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Cap the list height at 200dp
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(LoadingDialogUtils.dpToPx(getContext(), 200.0F), MeasureSpec.AT_MOST);
        // The parent's height spec is replaced with AT_MOST, so a short list still shrinks to its
        // content while a tall one stops at the cap.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
