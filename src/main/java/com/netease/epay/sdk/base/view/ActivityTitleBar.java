/*
 * Builds a horizontal title bar in code, with no layout file. It holds a back text, a title that
 * takes the spare width, a subtitle, and a done text hidden until a listener is set. A back tap
 * calls SdkActivity.back only when the bar's context is an SdkActivity; in any other context the
 * tap does nothing.
 */
package com.netease.epay.sdk.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.epay.sdk.base.ui.SdkActivity;

/** A screen's title bar: back (the screen's back), the title and, when listened to, "完成". */
public class ActivityTitleBar extends LinearLayout {
    private final TextView title;
    private final TextView done;
    private final TextView subtitle;

    public ActivityTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        TextView back = new TextView(context);
        back.setText("返回");
        // Padding is in raw pixels, so the tap area changes with screen density.
        back.setPadding(24, 24, 24, 24);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof SdkActivity) {
                    ((SdkActivity) getContext()).back(v);
                }
            }
        });
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(18);
        subtitle = new TextView(context);
        subtitle.setTextSize(12);
        done = new TextView(context);
        done.setText("完成");
        done.setPadding(24, 24, 24, 24);
        done.setVisibility(GONE);
        addView(back);
        // Zero width with weight 1 gives the title all the width the other views leave.
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(subtitle);
        addView(done);
    }

    /** Shows or hides the subtitle beside the title. */
    public void setSubtitleShow(boolean show) {
        // GONE rather than INVISIBLE, so the title's weighted width grows into the freed space.
        subtitle.setVisibility(show ? VISIBLE : GONE);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setDoneListener(OnClickListener listener) {
        // Setting a listener is what makes done visible.
        done.setVisibility(VISIBLE);
        done.setOnClickListener(listener);
    }
}
