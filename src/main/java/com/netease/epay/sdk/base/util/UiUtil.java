/*
 * Builds highlighted text spans and converts dp to pixels.
 */
package com.netease.epay.sdk.base.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;

public class UiUtil {
    /** text with each occurrence of highlight in color (and clickable when clickSpan is given). */
    public static CharSequence generateContent(String text, String highlight, int color, ClickableSpan clickSpan) {
        SpannableString content = new SpannableString(text);
        if (TextUtils.isEmpty(highlight)) {
            return content;
        }
        // Each search starts after the end of the previous match, so matches never overlap: "aa"
        // in "aaaa" colors 0–2 and 2–4. An empty highlight returns before the loop, which would
        // otherwise never end.
        for (int at = text.indexOf(highlight); at >= 0; at = text.indexOf(highlight, at + highlight.length())) {
            content.setSpan(new ForegroundColorSpan(color), at, at + highlight.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (clickSpan != null) {
                content.setSpan(clickSpan, at, at + highlight.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return content;
    }

    public static int dp2px(Context context, int dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, which becomes 28.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
