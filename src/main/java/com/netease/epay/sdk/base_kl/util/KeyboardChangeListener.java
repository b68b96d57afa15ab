/*
 * Registers itself on the window's decor view tree in the constructor, then checks on every layout
 * pass how much of the root's height lies below the visible frame. The listener hears only
 * changes: show with the covered height, or hide with 0. destroy unregisters it, since the view
 * tree keeps the listener until then.
 */
package com.netease.epay.sdk.base_kl.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

/** Tells when the soft keyboard opens or closes over a window, and how tall it is. */
public class KeyboardChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public interface KeyBoardListener {
        void onKeyboardChange(boolean isShow, int keyboardHeight);
    }

    private final View content;
    private KeyBoardListener listener;
    private boolean showing;

    public KeyboardChangeListener(Window window) {
        content = window.getDecorView();
        content.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setKeyBoardListener(KeyBoardListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        content.getWindowVisibleDisplayFrame(visible);
        // Example: a root of 2,000 px with a visible bottom of 1,200 gives 800 covered, and 800 >
        // 500 counts as a keyboard.
        int covered = content.getRootView().getHeight() - visible.bottom;
        // a quarter of the screen or more is a keyboard, not a navigation bar
        boolean show = covered > content.getRootView().getHeight() / 4;
        // showing changes only while a listener is set, so a listener set later hears the current
        // state on the next layout pass.
        if (show != showing && listener != null) {
            showing = show;
            listener.onKeyboardChange(show, show ? covered : 0);
        }
    }

    public void destroy() {
        content.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        listener = null;
    }
}
