/*
 * Holds int constants that are passed to getResources().getColor, so each one has to be a valid
 * colour resource id for the running build, or the lookup fails at runtime. The class has no
 * instances or methods, only these static fields. MotionLivenessActivity uses two of them to tint
 * the overlay mask, one on alignment and one on restart.
 */
package com.netease.epay.brick.stface;

/**
 * Final and static-only, so callers read the ids directly without creating an object.
 */
public final class Colors {

    public final static int epaysdk_high_primary = 2131099859;

    public final static int epaysdk_normal_primary = 2131099866;

    public final static int epaysdk_low_primary = 2131099862;

    public final static int epaysdk_high_secondary = 2131099860;

    public final static int epaysdk_low_secondary = 2131099863;

    public final static int epaysdk_text_link = 2131099878;

    public final static int epaysdk_main_title = 2131099864;

    public final static int epaysdk_sub_title = 2131099876;

    public final static int epaysdk_bg = 2131099843;

    public final static int epaysdk_cell_bg = 2131099854;

    public final static int epaysdk_security_kdb_bg = 2131099874;

    public final static int epaysdk_nav_bg = 2131099865;

    public final static int epaysdk_button_bg = 2131099844;

    public final static int epaysdk_button_click_bg = 2131099845;

    public final static int epaysdk_button_disable_bg = 2131099847;

    public final static int epaysdk_button_title = 2131099849;

    public final static int epaysdk_button_click_title = 2131099846;

    public final static int epaysdk_button_disable_title = 2131099848;

    public final static int epaysdk_alert_bg = 2131099840;

    public final static int epaysdk_alert_mask_bg = 2131099841;

    /**
     * Mask tint applied in onAligned, once the face is in place.
     */
    public final static int epaystface_common_interaction_ginger_yellow = 2131099880;

    /**
     * Mask tint restored by rebegin when the flow starts over.
     */
    public final static int epaystface_common_interaction_light_gray = 2131099881;

    public final static int epaystface_common_interaction_light_gray_text = 2131099882;

    public final static int epaystface_link = 2131099885;

    public final static int epaystface_common_light_gray = 2131099883;

    public final static int epaystface_divier_color = 2131099884;

    public final static int epaysdk_back_button_tint = 2131099842;
}
