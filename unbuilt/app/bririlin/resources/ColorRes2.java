/*
 * Copies 26 colour identifiers from ColorIds into public static ints, each assigned from the
 * same-named ColorIds field when this class is initialized. The fields are not final, so code may
 * reassign them. A reassigned field then differs from ColorIds for every reader of this class,
 * while ColorIds itself is unchanged.
 */
package app.bririlin.resources;

import app.bririlin.resources.ids.ColorIds;

public final class ColorRes2 {
    /**
     * Holds whatever ColorIds.wbcf_black_text held at the moment this class was initialized; later
     * changes on the ColorIds side, if any, are not picked up.
     */
    public static int wbcf_black_text = ColorIds.wbcf_black_text;
    public static int wbcf_button_color_press = ColorIds.wbcf_button_color_press;
    public static int wbcf_custom_auth_back_tint = ColorIds.wbcf_custom_auth_back_tint;
    public static int wbcf_custom_auth_title_bar = ColorIds.wbcf_custom_auth_title_bar;
    public static int wbcf_custom_verify_bg = ColorIds.wbcf_custom_verify_bg;
    public static int wbcf_gray_gap = ColorIds.wbcf_gray_gap;
    public static int wbcf_grey_bg = ColorIds.wbcf_grey_bg;
    public static int wbcf_grey_text = ColorIds.wbcf_grey_text;
    public static int wbcf_guide_black_bg = ColorIds.wbcf_guide_black_bg;
    public static int wbcf_guide_text = ColorIds.wbcf_guide_text;
    public static int wbcf_guide_title_white = ColorIds.wbcf_guide_title_white;
    public static int wbcf_light_tint_color = ColorIds.wbcf_light_tint_color;
    public static int wbcf_light_tips_white = ColorIds.wbcf_light_tips_white;
    public static int wbcf_line_color = ColorIds.wbcf_line_color;
    public static int wbcf_loading_dot = ColorIds.wbcf_loading_dot;
    public static int wbcf_red = ColorIds.wbcf_red;
    public static int wbcf_result_text = ColorIds.wbcf_result_text;
    public static int wbcf_sdk_base_blue = ColorIds.wbcf_sdk_base_blue;
    /**
     * A separate ColorIds field from wbcf_sdk_base_blue above. The suffix is part of the name, so
     * each copy follows only its own source.
     */
    public static int wbcf_sdk_base_blue_white = ColorIds.wbcf_sdk_base_blue_white;
    public static int wbcf_sdk_guide_bg = ColorIds.wbcf_sdk_guide_bg;
    public static int wbcf_sdk_verify_bg = ColorIds.wbcf_sdk_verify_bg;
    public static int wbcf_tips_color_white = ColorIds.wbcf_tips_color_white;
    public static int wbcf_title_bar_bg = ColorIds.wbcf_title_bar_bg;
    public static int wbcf_translucent_background = ColorIds.wbcf_translucent_background;
    public static int wbcf_upload_bg = ColorIds.wbcf_upload_bg;
    public static int wbcf_white = ColorIds.wbcf_white;
}
