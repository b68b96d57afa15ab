/*
 * Builds its views in code, not from XML: a fixed-size icon, a vertical column of title, label and
 * message that takes the free width, and a link at the end that starts hidden. Callers fill the
 * row through the setters. Label and link show only while they are set, and setEnabled passes the
 * state to the row, the title and the message.
 */
package com.netease.epay.sdk.pay.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.epay.sdk.base.view.NetLoadImageView;

/** One row of the pay method list: icon, title, label, message and an optional link. */
public class PayChooserItemView extends LinearLayout {
    private final NetLoadImageView icon;
    private final TextView title;
    private final TextView label;
    private final TextView message;
    private final TextView link;

    public PayChooserItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        // Padding and the icon size are given in pixels.
        setPadding(24, 24, 24, 24);
        icon = new NetLoadImageView(context, null);
        addView(icon, new LayoutParams(48, 48));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        title = new TextView(context);
        label = new TextView(context);
        message = new TextView(context);
        texts.addView(title);
        texts.addView(label);
        texts.addView(message);
        // Width 0 with weight 1 makes the text column take whatever width the icon and the link
        // leave.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        link = new TextView(context);
        link.setVisibility(GONE);
        addView(link);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setIcon(String url, int defaultRes) {
        // The default drawable is passed together with the url for the icon to fall back on.
        icon.defaultRes(defaultRes).setImageUrl(url);
    }

    public void setMessage(String text) {
        message.setText(text);
    }

    public void setMessageVisibility(boolean show) {
        // GONE rather than INVISIBLE, so a hidden message gives its space back to the column.
        message.setVisibility(show ? VISIBLE : GONE);
    }

    public void setLabel(String text) {
        label.setText(text);
        // Setting a label also shows it; clearLabel hides it again.
        label.setVisibility(VISIBLE);
    }

    public void clearLabel() {
        label.setText(null);
        label.setVisibility(GONE);
    }

    public void setLinkText(int res, View.OnClickListener listener) {
        link.setText(res);
        link.setOnClickListener(listener);
        // The link becomes visible only once it has both text and a listener.
        link.setVisibility(VISIBLE);
    }

    public void hideLinkText() {
        // Dropping the listener as well makes the hidden link inert.
        link.setOnClickListener(null);
        link.setVisibility(GONE);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The label and the link are not switched, so they keep their look when the row is
        // disabled.
        title.setEnabled(enabled);
        message.setEnabled(enabled);
    }
}
