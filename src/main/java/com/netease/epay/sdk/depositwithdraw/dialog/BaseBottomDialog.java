/*
 * Base for bottom-anchored dialog fragments that share one shell layout: a title bar above a
 * flContent frame, into which each subclass's own layout is inflated. onCreate builds a
 * DialogConfig from createConfigBuilder, or from the builder saved in onSaveInstanceState on
 * recreation. onCreateView then uses it for the background, content layout and title size, and
 * onActivityCreated for the content height. onCreateDialog pins the window to the bottom with a
 * custom animation, and onStart stretches it to the full screen width.
 */
package com.netease.epay.sdk.depositwithdraw.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.netease.epay.sdk.base_kl.view.FragmentTitleBar;
import com.netease.epay.sdk.wallet.R;

import java.io.Serializable;

public abstract class BaseBottomDialog extends DialogFragment {

    protected ViewGroup contentLayout;
    protected FragmentTitleBar titleBar;
    private DialogConfig config;

    @NonNull
    protected DialogConfig.ConfigBuilder createConfigBuilder() {
        return new DialogConfig.ConfigBuilder();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so contentLayout is set by now. A large title gives the content
        // MATCH_PARENT height, otherwise WRAP_CONTENT.
        setFullHeight(config.builder.largeTitle);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            config = createConfigBuilder().build();
        } else {
            // Restores the builder saved under "config" in onSaveInstanceState, so the layout and
            // colour survive recreation without calling createConfigBuilder again.
            DialogConfig.ConfigBuilder builder = (DialogConfig.ConfigBuilder) savedInstanceState.getSerializable("config");
            config = builder.build();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touches outside the dialog do not dismiss it, so the dialog has to be closed from its
        // own controls.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.epaysdk_BottomDialogAnimation);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        return dialog;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.klpbase_frag_base, container, false);
        contentLayout = root.findViewById(R.id.flContent);
        contentLayout.setBackgroundColor(config.builder.backgroundColor);
        // Inflates the subclass's layout straight into flContent. contentLayoutRes defaults to 0
        // if a subclass never calls setContentLayout.
        inflater.inflate(config.builder.contentLayoutRes, contentLayout, true);
        titleBar = root.findViewById(R.id.titlebar);
        // The same largeTitle flag picks both the title size here (18 dip versus 15 dip) and the
        // content height in setFullHeight.
        if (config.builder.largeTitle) {
            titleBar.setTitleTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
        } else {
            titleBar.setTitleTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
        }
        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the builder is saved, not DialogConfig; ConfigBuilder is Serializable and
        // DialogConfig is not.
        outState.putSerializable("config", config.builder);
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        // Reads the display metrics on each start so that the window width follows the current
        // screen, for example after rotation.
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.epaysdk_common_bg_kaola)));
        WindowManager.LayoutParams params = window.getAttributes();
        // Sets only the width; the height stays as the window's existing attributes give it.
        params.width = dm.widthPixels;
        window.setAttributes(params);
    }

    private void setFullHeight(boolean isLargeTitle) {
        // The cast requires contentLayout's parent in klpbase_frag_base to be a FrameLayout,
        // otherwise this throws ClassCastException.
        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
        if (isLargeTitle) {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        contentLayout.setLayoutParams(layoutParams);
    }

    public static class DialogConfig {

        /**
         * Holds the builder itself rather than a copy, so onSaveInstanceState saves exactly what
         * configured the views.
         */
        private ConfigBuilder builder;

        public DialogConfig(ConfigBuilder builder) {
            this.builder = builder;
        }

        // Serializable so the configuration survives in the saved instance state
        public static class ConfigBuilder implements Serializable, Cloneable {

            public int contentLayoutRes;
            public boolean largeTitle;
            @ColorInt
            public int backgroundColor = Color.WHITE;

            public ConfigBuilder setContentLayout(int id) {
                this.contentLayoutRes = id;
                return this;
            }

            public ConfigBuilder setBackgroundColor(@ColorInt int color) {
                this.backgroundColor = color;
                return this;
            }

            @Override
            protected Object clone() throws CloneNotSupportedException {
                // Delegates to copy, which relies on Object.clone, so the result is a shallow
                // field-by-field copy.
                return copy();
            }

            public DialogConfig build() {
                return new DialogConfig(this);
            }

            protected ConfigBuilder copy() throws CloneNotSupportedException {
                return (ConfigBuilder) super.clone();
            }
        }
    }
}
