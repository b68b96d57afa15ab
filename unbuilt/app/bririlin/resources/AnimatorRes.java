/*
 * Copies seven animator identifiers from AnimatorIds into mutable public static fields when this
 * class is first initialized. A later write to one of these fields changes only this copy, not
 * AnimatorIds.
 */
package app.bririlin.resources;

import app.bririlin.resources.ids.AnimatorIds;

public final class AnimatorRes {
    public static int wbcf_bg_fadein_animator = AnimatorIds.wbcf_bg_fadein_animator;
    public static int wbcf_bg_fadeout_animator = AnimatorIds.wbcf_bg_fadeout_animator;
    public static int wbcf_big_text_fadein_animator = AnimatorIds.wbcf_big_text_fadein_animator;
    public static int wbcf_big_text_fadeout_animator = AnimatorIds.wbcf_big_text_fadeout_animator;
    public static int wbcf_big_text_stay_animator = AnimatorIds.wbcf_big_text_stay_animator;
    public static int wbcf_small_text_fadein_animator = AnimatorIds.wbcf_small_text_fadein_animator;
    public static int wbcf_small_text_fadeout_animator = AnimatorIds.wbcf_small_text_fadeout_animator;
}
