/*
 * Exposes three string resource ids as constants, so code in this package can refer to the sharer
 * and chooser texts through one class.
 */
package com.netease.ps.unisharer;

/**
 * Mirrors R.string values for the Weibo sharer and the chooser.
 */
public final class Strings {
    public static final int ntes_ps_unisharer__no_shareable_app = R.string.ntes_ps_unisharer__no_shareable_app;
    public static final int ntes_ps_unisharer__share_with__weibo = R.string.ntes_ps_unisharer__share_with__weibo;
    public static final int ntes_ps_unisharer__share_with__weibo_web_template = R.string.ntes_ps_unisharer__share_with__weibo_web_template;
}
