/*
 * Makes a ListView measure to the full height of all its rows instead of the height its parent
 * offers, so it can sit inside another scrolling container.
 */
package com.netease.cbgbase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 高度按全部item测量的ListView，不受父布局高度限制
 */
public class ExpandListView extends ListView {
    public ExpandListView(Context context) {
        super(context);
    }

    public ExpandListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The given height spec is ignored. AT_MOST with a very large bound lets ListView size
        // itself to the sum of its rows.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(214748364, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
