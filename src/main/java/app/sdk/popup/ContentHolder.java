/*
 * A single-method interface that gives a popup the view it displays.
 */
package app.sdk.popup;

import android.view.View;

/**
 * Holds a view that a popup shows as its content.
 */
public interface ContentHolder {
    View getView();
}
