/*
 * Copies 22 identifiers from MiscIds into non-final public static ints, each set once from its
 * same-named MiscIds field during class initialization. Writes made later go to this class's copy
 * only.
 */
package app.bririlin.resources;

import app.bririlin.resources.ids.MiscIds;

public final class MiscRes {
    public static int wbcf_back = MiscIds.wbcf_back;
    public static int wbcf_change_camera_facing = MiscIds.wbcf_change_camera_facing;
    public static int wbcf_dot = MiscIds.wbcf_dot;
    public static int wbcf_face_logo_loading = MiscIds.wbcf_face_logo_loading;
    public static int wbcf_light_icon = MiscIds.wbcf_light_icon;
    public static int wbcf_protocal_black = MiscIds.wbcf_protocal_black;
    public static int wbcf_protocal_white = MiscIds.wbcf_protocal_white;
    public static int wbcf_protocol_checked = MiscIds.wbcf_protocol_checked;
    public static int wbcf_protocol_uncheck = MiscIds.wbcf_protocol_uncheck;
    /**
     * Nine numbered entries, 0000 through 0008, are copied one by one. Code that steps through
     * them must name each field, since nothing here groups them into an array.
     */
    public static int wbcf_reading_num_0000 = MiscIds.wbcf_reading_num_0000;
    public static int wbcf_reading_num_0001 = MiscIds.wbcf_reading_num_0001;
    public static int wbcf_reading_num_0002 = MiscIds.wbcf_reading_num_0002;
    public static int wbcf_reading_num_0003 = MiscIds.wbcf_reading_num_0003;
    public static int wbcf_reading_num_0004 = MiscIds.wbcf_reading_num_0004;
    public static int wbcf_reading_num_0005 = MiscIds.wbcf_reading_num_0005;
    public static int wbcf_reading_num_0006 = MiscIds.wbcf_reading_num_0006;
    public static int wbcf_reading_num_0007 = MiscIds.wbcf_reading_num_0007;
    public static int wbcf_reading_num_0008 = MiscIds.wbcf_reading_num_0008;
    public static int wbcf_ready_read = MiscIds.wbcf_ready_read;
    public static int wbcf_ready_read_changed = MiscIds.wbcf_ready_read_changed;
    public static int wbcf_verify_fail = MiscIds.wbcf_verify_fail;
    public static int wbcf_verify_success = MiscIds.wbcf_verify_success;
}
