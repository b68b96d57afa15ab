/*
 * Looks up the three toolbar views once from the given toolbar and exposes them; setTitle is the
 * only way to change the private title.
 */
package urs.sdk.lib.core.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velronex.yhp.R;

/**
 * The views of the login screens' toolbar (layout urs_toolbar): back icon, title and a right button.
 */
public class ToolbarHolder {
    public final ImageView navIcon;
    public final View backButton;
    public final TextView rightButton;
    private final TextView title;

    public ToolbarHolder(View toolbar) {
        navIcon = toolbar.findViewById(R.id.urs_toolbar_back);
        // backButton and navIcon are the same view, so a click listener set through one replaces
        // the one set through the other.
        backButton = navIcon;
        rightButton = toolbar.findViewById(R.id.urs_toolbar_right);
        title = toolbar.findViewById(R.id.urs_toolbar_title);
    }

    public void setTitle(CharSequence text) {
        title.setText(text);
    }
}
