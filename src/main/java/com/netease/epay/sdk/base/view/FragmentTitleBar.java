/*
 * Builds a sheet's bar in code: back, a weighted title, a right text that stays hidden until
 * RightText.show, and close. Back and close are visible from the start but do nothing until the
 * owner sets listeners. Owners reach the right text only through the RightText wrapper from
 * getRightText.
 */
package com.netease.epay.sdk.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A sheet's or dialog's title bar: back, title, an optional right text, close. */
public class FragmentTitleBar extends LinearLayout {
    private final TextView back;
    private final TextView close;
    private final RightText rightText;

    /** The right-hand text of the bar, hidden until shown. */
    public static class RightText {
        private final TextView view;

        RightText(TextView view) {
            this.view = view;
        }

        public RightText show() {
            view.setVisibility(VISIBLE);
            return this;
        }

        public RightText setDrawableRight(int res) {
            // Puts the drawable right of the text at its own size; 0 for the other sides means
            // none, and a res of 0 clears the icon.
            view.setCompoundDrawablesWithIntrinsicBounds(0, 0, res, 0);
            return this;
        }

        public RightText setOnClickListener(OnClickListener listener) {
            view.setOnClickListener(listener);
            return this;
        }
    }

    public FragmentTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        back = text(context, "返回");
        TextView title = text(context, null);
        TextView right = text(context, null);
        right.setVisibility(GONE);
        rightText = new RightText(right);
        close = text(context, "关闭");
        addView(back);
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(right);
        addView(close);
    }

    /**
     * Shared builder: 24 px padding on all sides, and a null text leaves the view empty.
     */
    private static TextView text(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setPadding(24, 24, 24, 24);
        return view;
    }

    public void setBackShow(boolean show) {
        // GONE rather than INVISIBLE, so the weighted title widens into the freed space;
        // setCloseShow works the same way.
        back.setVisibility(show ? VISIBLE : GONE);
    }

    public void setCloseShow(boolean show) {
        close.setVisibility(show ? VISIBLE : GONE);
    }

    public RightText getRightText() {
        return rightText;
    }

    public void setBackListener(View.OnClickListener listener) {
        back.setOnClickListener(listener);
    }

    public void setCloseListener(View.OnClickListener listener) {
        close.setOnClickListener(listener);
    }
}
