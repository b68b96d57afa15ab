/*
 * Layout ids from R for the share action provider, its grid item and the chooser list item.
 */
package com.netease.ps.unisharer;

/**
 * Mirrors R.layout values for the share chooser views.
 */
public final class Layouts {
    public static final int ntes_ps_unisharer__share_action_provider = R.layout.ntes_ps_unisharer__share_action_provider;
    public static final int cbg_nets_ps_grid_item_share = R.layout.cbg_nets_ps_grid_item_share;
    public static final int abc_activity_chooser_view_list_item = R.layout.abc_activity_chooser_view_list_item;
}
