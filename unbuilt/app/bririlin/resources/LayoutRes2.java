/*
 * Copies 11 layout identifiers from LayoutIds into public static ints as this class initializes.
 * They are not final, so any caller can replace a value, and the replacement is visible only
 * through this class.
 */
package app.bririlin.resources;

import app.bririlin.resources.ids.LayoutIds;

public final class LayoutRes2 {
    public static int wbcf_base_fragment_layout = LayoutIds.wbcf_base_fragment_layout;
    public static int wbcf_dialog_layout = LayoutIds.wbcf_dialog_layout;
    public static int wbcf_dlg_logo_progress = LayoutIds.wbcf_dlg_logo_progress;
    public static int wbcf_face_guide_layout = LayoutIds.wbcf_face_guide_layout;
    public static int wbcf_face_protocol_layout = LayoutIds.wbcf_face_protocol_layout;
    public static int wbcf_face_read_layout = LayoutIds.wbcf_face_read_layout;
    public static int wbcf_face_record_layout = LayoutIds.wbcf_face_record_layout;
    public static int wbcf_face_verify_layout = LayoutIds.wbcf_face_verify_layout;
    public static int wbcf_fragment_face_live = LayoutIds.wbcf_fragment_face_live;
    public static int wbcf_title_bar_layout = LayoutIds.wbcf_title_bar_layout;
    public static int wbcf_verify_result_layout = LayoutIds.wbcf_verify_result_layout;
}
