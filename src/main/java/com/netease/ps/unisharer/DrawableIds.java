/*
 * Copies drawable ids from R into constants the sharer code reads.
 */
package com.netease.ps.unisharer;

/**
 * Mirrors R.drawable values for the WeChat and GL share icons.
 */
public final class DrawableIds {
    public static final int ic_menu_ntes_ps_unisharer__weixin_friend = R.drawable.ic_menu_ntes_ps_unisharer__weixin_friend;
    public static final int ic_menu_ntes_ps_unisharer__weixin_timeline = R.drawable.ic_menu_ntes_ps_unisharer__weixin_timeline;
    /**
     * The godlike entries come in normal and special variants for both the friend and timeline
     * targets.
     */
    public static final int ic_menu_ntes_ps_unisharer_godlike_friend_normal = R.drawable.ic_menu_ntes_ps_unisharer_godlike_friend_normal;
    public static final int ic_menu_ntes_ps_unisharer_godlike_friend_special = R.drawable.ic_menu_ntes_ps_unisharer_godlike_friend_special;
    public static final int ic_menu_ntes_ps_unisharer_godlike_timeline_normal = R.drawable.ic_menu_ntes_ps_unisharer_godlike_timeline_normal;
    public static final int ic_menu_ntes_ps_unisharer_godlike_timeline_special = R.drawable.ic_menu_ntes_ps_unisharer_godlike_timeline_special;
}
