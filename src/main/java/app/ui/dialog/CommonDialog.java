/*
 * A dialog with a title, a message and cancel and confirm buttons, configured through its nested
 * Builder. The builder collects the texts, an optional custom view, listeners and flags, and
 * create hands the builder itself to a new CommonDialog. onCreate inflates the layout, sizes the
 * dialog and then reads the builder, so the view fields stay null until it has run. A button click
 * dismisses the dialog when auto-dismiss is on or that button has no listener, and then calls the
 * listener. show, hide, dismiss and cancel catch and print exceptions instead of propagating them.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.sdk.ColorRes2;
import app.sdk.IdRes;
import app.sdk.LayoutIds;
import app.sdk.StyleRes;
import app.util.DialogUtils;
import app.util.DialogUtils2;
import app.util.ResourceUtils;
import app.util.ScreenUtils;

public class CommonDialog extends BaseDialog implements View.OnClickListener {
    protected Builder builder;

    public Button cancelButton;
    public Button confirmButton;
    public TextView messageView;
    public TextView titleView;
    public View dividerLine;
    public LinearLayout contentLayout;

    public View customView2;

    /**
     * Cancelability and the custom view are read here, while the other builder values are read
     * only in onCreate.
     */
    public CommonDialog(Context context, Builder builder) {
        super(context, StyleRes.base_WhiteRoundDialogTheme);
        this.builder = builder;
        this.setCancelable(this.builder.isCancelable());
        customView2 = builder.getCustomView();
    }

    @Override
    public void cancel() {
        try {
            super.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void hide() {
        try {
            super.hide();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismissal happens before the listener runs. With auto-dismiss off and a listener set, the
     * dialog stays open until the listener closes it.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == IdRes.btn_cancel) {
            if (builder.isAutoDismiss() || builder.getNegativeListener() == null) {
                dismiss();
            }
            if (builder.getNegativeListener() != null) {
                builder.getNegativeListener().onClick(this, DialogInterface.BUTTON_NEGATIVE);
            }
        } else if (IdRes.btn_confirm == view.getId()) {
            if (builder.isAutoDismiss() || builder.getPositiveListener() == null) {
                dismiss();
            }
            if (builder.getPositiveListener() != null) {
                builder.getPositiveListener().onClick(this, DialogInterface.BUTTON_POSITIVE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.base_dialog_custom);
        // Fixes the width at 85% of the screen, so a 1080-pixel-wide screen gives a 918-pixel
        // dialog.
        DialogUtils2.setWidth(this, (int) (ScreenUtils.getScreenWidth(getContext()) * .85));
        cancelButton = findViewById(IdRes.btn_cancel);
        confirmButton = findViewById(IdRes.btn_confirm);
        contentLayout = findViewById(IdRes.layout_content);
        messageView = findViewById(IdRes.tv_message);
        titleView = findViewById(IdRes.tv_title);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        cancelButton.setText(builder.getNegativeText());
        confirmButton.setText(builder.getPositiveText());
        // Either the custom view or the title and message are shown, never both.
        if (builder.getCustomView() == null) {
            messageView.setText(builder.getMessage());
            // A positive getThemeId value is used as the message gravity, and otherwise the
            // layout's gravity is kept.
            if (builder.getThemeId() > 0) {
                messageView.setGravity(builder.getThemeId());
            }
            CharSequence title = builder.getTitle();
            // Without a title, the message uses the base text color. With a title, the message is
            // set in a fixed grey under it.
            if (TextUtils.isEmpty(title)) {
                titleView.setVisibility(View.GONE);
                messageView.setTextColor(ResourceUtils.getColor2(ColorRes2.base_textColor));
            } else {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(title);
                messageView.setTextColor(Color.parseColor("#666666"));
            }
        } else {
            messageView.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
            contentLayout.addView(customView2);
        }
        dividerLine = findViewById(IdRes.line1);
        // With no negative text, the cancel button and its divider are hidden, and confirm takes
        // the single-button color.
        if (TextUtils.isEmpty(builder.getNegativeText())) {
            dividerLine.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            confirmButton.setTextColor(ContextCompat.getColor(getContext(), ColorRes2.base_btn_custom_dialog));
        }
        // -1 means no color was chosen. A loaded color state list overrides the single-button
        // color set above, and if loading fails the earlier color is kept.
        if (builder.getColorResId() != -1) {
            try {
                confirmButton.setTextColor(getContext().getResources().getColorStateList(builder.getColorResId()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The overrides below route each setter through a named one that calls the same super setter,
     * e.g. setTitle stores the title through setTitleText, which calls super.setTitle.
     */
    public static class Builder extends DialogUtils.DialogBuilder {
        public Builder(Context context) {
            super(context);
        }

        /**
         * The named setters return this as a Builder, so call chains keep access to Builder-only
         * methods.
         */
        public Builder setAutoDismissFlag(boolean flag) {
            super.setAutoDismiss(flag);
            return this;
        }

        public Builder setNegativeButton2(CharSequence text, DialogInterface.OnClickListener listener) {
            super.setNegativeButton(text, listener);
            return this;
        }

        public Builder setPositiveButton2(CharSequence text, DialogInterface.OnClickListener listener) {
            super.setPositiveButton(text, listener);
            return this;
        }

        public Builder setMessageText(CharSequence text) {
            super.setMessage(text);
            return this;
        }

        public Builder setTitleText(CharSequence text) {
            super.setTitle(text);
            return this;
        }

        /**
         * Goes through setMessageText, so callers holding the base type reach the same path.
         */
        @Override
        public DialogUtils.DialogBuilder setMessage(CharSequence message) {
            return setMessageText(message);
        }
        @Override
        public DialogUtils.DialogBuilder setTitle(CharSequence title) {
            return setTitleText(title);
        }

        @Override
        public DialogUtils.DialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            return setPositiveButton2(text, listener);
        }


        @Override
        public DialogUtils.DialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            return setNegativeButton2(text, listener);
        }

        /**
         * Passes the builder itself, so changes made to it before the dialog's onCreate still show
         * up.
         */
        @Override
        public Dialog create() {
            return new CommonDialog(context, this);
        }

        @Override
        public DialogUtils.DialogBuilder setAutoDismiss(boolean flag) {
            return setAutoDismissFlag(flag);
        }

    }
}
