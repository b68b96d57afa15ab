/*
 * Inflates its key layout into itself, then walks the view tree once and listens to every view
 * with a tag. A tap changes the bound input's text directly: a key's tag is appended, and "del"
 * removes the last character. Subclasses swap the layout through getLayoutId.
 */
package com.netease.epay.sdk.base.view.gridpwd;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.netease.epay.sdk.base.R;

/**
 * The SDK's number pad: the keys of its layout (tag "0".."9", or "del") type into the bound input,
 * so the system keyboard is not needed.
 */
public class NumKeyboardLayout extends LinearLayout implements View.OnClickListener {
    private EditText input;

    public NumKeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // getLayoutId is called from the constructor, so a subclass override runs before that
        // subclass's own fields are set.
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        listenKeys(this);
    }

    protected int getLayoutId() {
        return R.layout.epaysdk_view_keyboard;
    }

    private void listenKeys(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // A tagged view counts as a key even when it is a group, and its children are not
            // searched; untagged groups are searched deeper.
            if (child.getTag() != null) {
                child.setOnClickListener(this);
            } else if (child instanceof ViewGroup) {
                listenKeys((ViewGroup) child);
            }
        }
    }

    /** Also a GridPasswordView, which is an input. */
    public void bindInput(EditText input) {
        this.input = input;
        // The system keyboard stays closed when the input gets focus, so only these keys type into
        // it.
        input.setShowSoftInputOnFocus(false);
    }

    @Override
    public void onClick(View key) {
        // Taps before bindInput do nothing.
        if (input == null) {
            return;
        }
        Editable text = input.getText();
        if ("del".equals(key.getTag())) {
            if (text.length() > 0) {
                text.delete(text.length() - 1, text.length());
            }
        } else {
            // The tag must be a String, or the cast throws. Appending goes through the input's
            // filters, so a GridPasswordView still stops at six.
            text.append((String) key.getTag());
        }
    }
}
