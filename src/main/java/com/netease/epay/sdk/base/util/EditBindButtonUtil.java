/*
 * One watcher instance is registered on every added edit text. Any change rechecks all of them and
 * enables the button only when none is empty.
 */
package com.netease.epay.sdk.base.util;

import android.text.Editable;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import com.netease.epay.sdk.base.simpleimpl.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.List;

/** Keeps a button enabled only while every edit text bound to it holds some text. */
public class EditBindButtonUtil extends SimpleTextWatcher {
    private final Button button;
    private final List<EditText> editTexts = new ArrayList<>();

    public EditBindButtonUtil(Button button) {
        this.button = button;
    }

    public void addEditText(EditText editText) {
        editTexts.add(editText);
        editText.addTextChangedListener(this);
        // Rechecks right away so the button matches the fields already added. The argument is
        // unused, so null is fine.
        afterTextChanged(null);
    }

    @Override
    public void afterTextChanged(Editable s) {
        boolean filled = true;
        for (EditText editText : editTexts) {
            // With no edit texts, filled stays true and the button is enabled. For example, "12"
            // and "" give false.
            filled &= !TextUtils.isEmpty(editText.getText());
        }
        button.setEnabled(filled);
    }
}
