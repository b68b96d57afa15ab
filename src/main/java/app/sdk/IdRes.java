package app.sdk;

import com.velronex.yhp.R;

/**
 * Mirrors R.id values for the views the SDK screens look up with findViewById.
 */
public final class IdRes {
    public static final int btn_error_tip = R.id.btn_error_tip;
    public static final int comm_progress_bar = R.id.comm_progress_bar;
    public static final int comm_web_view = R.id.comm_web_view;
    public static final int layout_error_tip = R.id.layout_error_tip;
    public static final int toolbar = R.id.toolbar;
}
