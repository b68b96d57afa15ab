/*
 * Only reading is handled here: plain spaces are stripped, so "6222 0200" reads as "62220200".
 */
package com.netease.epay.sdk.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** An input for numbers that are shown in groups (phone, card): the value is read without the spaces. */
public class ContentWithSpaceEditText extends EditText {
    public ContentWithSpaceEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getTextWithoutSpace() {
        return getText().toString().replace(" ", "");
    }
}
