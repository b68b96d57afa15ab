/*
 * String resource ids copied from R for the sharers' app ids and keys and their share labels.
 */
package com.netease.ps.unisharer;

/**
 * Mirrors R.string values for the sharers' app ids and labels.
 */
public final class StringIds {
    /**
     * The first four are app ids or keys; the rest are share-with labels for the friend and
     * timeline targets.
     */
    public static final int ntes_ps_unisharer__weixin_appId = R.string.ntes_ps_unisharer__weixin_appId;
    public static final int ntes_ps_unisharer__qq_appId = R.string.ntes_ps_unisharer__qq_appId;
    public static final int ntes_ps_unisharer__godlike_appId = R.string.ntes_ps_unisharer__godlike_appId;
    public static final int ntes_ps_unisharer__weibo_appKey = R.string.ntes_ps_unisharer__weibo_appKey;
    public static final int ntes_ps_unisharer__share_with__weixin_friend = R.string.ntes_ps_unisharer__share_with__weixin_friend;
    public static final int ntes_ps_unisharer__share_with__weixin_timeline = R.string.ntes_ps_unisharer__share_with__weixin_timeline;
    public static final int ntes_ps_unisharer__share_with__godlike_friend = R.string.ntes_ps_unisharer__share_with__godlike_friend;
    public static final int ntes_ps_unisharer__share_with__godlike_timeline = R.string.ntes_ps_unisharer__share_with__godlike_timeline;
}
