package app.sdk;

import com.velronex.yhp.R;

/**
 * Mirrors R.layout values for the SDK screens.
 */
public final class LayoutIds {
    /**
     * Copies the R.layout ids of the SDK's dialogs, list items and screens into constants that the
     * SDK inflates instead of reading R directly. A removed or renamed layout file breaks
     * compilation here.
     */
    public static final int base_dialog_custom = R.layout.base_dialog_custom;
    public static final int base_dialog_custom_progress = R.layout.base_dialog_custom_progress;
    public static final int base_dialog_input_password = R.layout.base_dialog_input_password;
    /**
     * The base_dialog_upgrade layouts form a family: a base dialog plus separate header,
     * downloading and install variants, each its own resource and id.
     */
    public static final int base_dialog_upgrade = R.layout.base_dialog_upgrade;
    public static final int base_dialog_upgrade_downloading = R.layout.base_dialog_upgrade_downloading;
    public static final int base_dialog_upgrade_header = R.layout.base_dialog_upgrade_header;
    public static final int base_dialog_upgrade_install = R.layout.base_dialog_upgrade_install;
    public static final int base_dialog_upgrade_install_header = R.layout.base_dialog_upgrade_install_header;
    public static final int base_grid_item_virtual_keyboard = R.layout.base_grid_item_virtual_keyboard;
    public static final int base_item_horizontal_info = R.layout.base_item_horizontal_info;
    public static final int base_layout_app_upgrade = R.layout.base_layout_app_upgrade;
    public static final int base_layout_price_textview = R.layout.base_layout_price_textview;
    public static final int base_layout_virtual_keyboard = R.layout.base_layout_virtual_keyboard;
    public static final int base_widget_ad_banner = R.layout.base_widget_ad_banner;
    public static final int comm_web_activity = R.layout.comm_web_activity;
    public static final int include_jelly_tab_item = R.layout.include_jelly_tab_item;
    /**
     * rv_with_footer_loading here is a layout; StringIds has a string of the same name, which is a
     * different resource type with a different id.
     */
    public static final int rv_with_footer_empty_layout = R.layout.rv_with_footer_empty_layout;
    public static final int rv_with_footer_loading = R.layout.rv_with_footer_loading;
}
