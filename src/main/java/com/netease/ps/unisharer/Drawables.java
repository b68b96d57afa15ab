/*
 * Holds one drawable id copied from R.
 */
package com.netease.ps.unisharer;

/**
 * Mirrors R.drawable values for the Weibo share icon.
 */
public final class Drawables {
    public static final int ic_menu_ntes_ps_unisharer__weibo = R.drawable.ic_menu_ntes_ps_unisharer__weibo;
}
