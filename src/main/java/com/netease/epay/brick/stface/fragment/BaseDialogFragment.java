/*
 * A base dialog fragment with no title bar and no way to cancel, and a shared look. onCreate sets
 * the dialog theme and makes it non-cancelable. onViewCreated then gives the subclass's inflated
 * view a drawable background and a content description, and tries to apply light or dark mode.
 * That mode is applied through a class looked up by name at runtime. If that class or method
 * cannot be found or called, the exception is printed and the view keeps its default look.
 */
package com.netease.epay.brick.stface.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.netease.epay.brick.stface.DrawableRes2;
import com.netease.epay.brick.stface.StyleRes;

import java.lang.reflect.Method;

public class BaseDialogFragment extends DialogFragment {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run in onCreate, before the dialog is built, for the no-title style and theme
        // to apply.
        setStyle(DialogFragment.STYLE_NO_TITLE, StyleRes.epaystface_dialog);
        // Back presses and taps outside the dialog do not close it. Subclasses have to dismiss it
        // themselves, as OnlyMessageFragment does on its button click.
        setCancelable(false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setBackground only exists from API 16 on. Older devices fall back to the deprecated
        // setBackgroundDrawable with the same drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(getResources().getDrawable(DrawableRes2.epaystface_bg_dialog));
        } else {
            view.setBackgroundDrawable(getResources().getDrawable(DrawableRes2.epaystface_bg_dialog));
        }
        view.setContentDescription("epaysdk_alert_bg|GradientDrawable");
        // Runs after the background is set, so the theme call sees the view with its final
        // drawable.
        applyLightDarkMode(view);
    }

    // Applies the host SDK's light/dark theme via reflection, if that SDK is present
    private void applyLightDarkMode(View view) {
        try {
            // Throws ClassNotFoundException when the class is not in the app. The catch below
            // turns that into a printed stack trace.
            Class clazz = Class.forName("com.netease.epay.sdk.base.theme.LightDarkSupport");
            if (clazz != null) {
                Method method = clazz.getMethod("setLightOrDarkMode", Context.class, View.class);
                // The Class object is passed as the receiver. Method.invoke ignores the receiver
                // for static methods, and any failure to call the method ends in the catch.
                if (method != null)
                    method.invoke(clazz, getContext(), view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
