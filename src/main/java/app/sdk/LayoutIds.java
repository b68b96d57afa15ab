package app.sdk;

import com.velronex.yhp.R;

/**
 * Mirrors R.layout values for the SDK screens.
 */
public final class LayoutIds {
    public static final int comm_web_activity = R.layout.comm_web_activity;
}
