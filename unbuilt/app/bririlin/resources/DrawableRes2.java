/*
 * Copies 14 drawable identifiers from DrawableIds into non-final public static ints during class
 * initialization, one field per same-named DrawableIds field. Because the fields stay writable, a
 * reassignment here alters only what readers of this class see.
 */
package app.bririlin.resources;

import app.bririlin.resources.ids.DrawableIds;

public final class DrawableRes2 {
    public static int wbcf_arc_progress_bg = DrawableIds.wbcf_arc_progress_bg;
    public static int wbcf_button_bg = DrawableIds.wbcf_button_bg;
    /**
     * Spellings such as cancle are taken as DrawableIds has them. Both classes must keep the same
     * name for this line to compile.
     */
    public static int wbcf_button_bg_cancle = DrawableIds.wbcf_button_bg_cancle;
    public static int wbcf_button_bg_cancle_white = DrawableIds.wbcf_button_bg_cancle_white;
    public static int wbcf_checkbox_style = DrawableIds.wbcf_checkbox_style;
    public static int wbcf_dot_bg = DrawableIds.wbcf_dot_bg;
    public static int wbcf_face_words_bg = DrawableIds.wbcf_face_words_bg;
    public static int wbcf_protocol_btn_checked = DrawableIds.wbcf_protocol_btn_checked;
    public static int wbcf_protocol_btn_unchecked = DrawableIds.wbcf_protocol_btn_unchecked;
    public static int wbcf_reading_num_gif = DrawableIds.wbcf_reading_num_gif;
    public static int wbcf_round_corner_bg = DrawableIds.wbcf_round_corner_bg;
    public static int wbcf_round_corner_bg_cancel = DrawableIds.wbcf_round_corner_bg_cancel;
    public static int wbcf_round_corner_bg_cancel_white = DrawableIds.wbcf_round_corner_bg_cancel_white;
    public static int wbcf_round_corner_bg_press = DrawableIds.wbcf_round_corner_bg_press;
}
