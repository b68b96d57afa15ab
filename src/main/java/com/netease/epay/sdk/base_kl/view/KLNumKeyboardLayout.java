/*
 * Reuses the numeric keyboard behaviour of NumKeyboardLayout and changes only the row layout,
 * through the getLayoutId override.
 */
package com.netease.epay.sdk.base_kl.view;

import android.content.Context;
import android.util.AttributeSet;

import com.netease.epay.sdk.base.view.gridpwd.NumKeyboardLayout;
import com.netease.epay.sdk.base_kl.R;

public class KLNumKeyboardLayout extends NumKeyboardLayout {

    public KLNumKeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This delegates to the two-argument constructor, so defStyleAttr is not passed on.
     */
    public KLNumKeyboardLayout(Context context, final AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.klpsdk_view_keyboard_row;
    }
}
