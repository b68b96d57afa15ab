/*
 * Keeps this package's layout resource ids under plain names, so code such as AccountLoginFragment
 * refers to LayoutIds instead of R.layout.
 */
package com.netease.epaysdk.sac;

/** The layouts of the switch-account part. */
public final class LayoutIds {
    public static final int epaysdk_actv_transparent = R.layout.epaysdk_actv_transparent;
    public static final int epaysdk_sac_frag_account_mgr = R.layout.epaysdk_sac_frag_account_mgr;
    public static final int epaysdk_sac_view_account_item = R.layout.epaysdk_sac_view_account_item;
    public static final int epaysdk_sac_frag_account_login = R.layout.epaysdk_sac_frag_account_login;
}
