/*
 * Maps string names to integer identifiers as public static final ints, in two forms: compile-time
 * constants set where they are declared, and blank finals filled in by the static block at the
 * end. Callers read a field by name and get its number; nothing here looks the number up or checks
 * it. Across the whole class the values rise in the same order as the names, so a new entry keeps
 * that order only if its number falls between its neighbours'.
 */
package app.bririlin.resources.ids;

/**
 * With no methods or instance fields, the class offers nothing but its static fields.
 */
public final class StringIds {
    /**
     * Because the value is given with the declaration, javac copies 2131689472 into every class
     * that reads this field, so a change here reaches those classes only when they are recompiled.
     */
    public static final int abc_action_bar_home_description = 2131689472;
    public static final int abc_action_bar_up_description = 2131689473;
    public static final int abc_action_menu_overflow_description = 2131689474;
    public static final int abc_action_mode_done = 2131689475;
    public static final int abc_activity_chooser_view_see_all = 2131689476;
    public static final int abc_activitychooserview_choose_application = 2131689477;
    /**
     * The values jump from 2131689477 to 2131689490, so the twelve numbers in between belong to no
     * field here.
     */
    public static final int abc_search_hint = 2131689490;
    public static final int abc_searchview_description_clear = 2131689491;
    public static final int abc_searchview_description_query = 2131689492;
    public static final int abc_searchview_description_search = 2131689493;
    public static final int abc_searchview_description_submit = 2131689494;
    public static final int abc_searchview_description_voice = 2131689495;
    public static final int abc_shareactionprovider_share_with = 2131689496;
    public static final int abc_shareactionprovider_share_with_application = 2131689497;
    public static final int abc_toolbar_collapse_description = 2131689498;
    /**
     * A blank final must be assigned exactly once in the static block or javac rejects the class.
     * Readers fetch its value at run time, which also initializes this class.
     */
    public static final int app_name;
    /**
     * The only inline constant among the blank finals, so like the abc_ fields its number is built
     * into callers at compile time.
     */
    public static final int status_bar_notification_info_overflow = 2131689901;
    /**
     * All 47 wbcf_ fields from here on are blank finals.
     */
    public static final int wbcf_blink;
    public static final int wbcf_cancle;
    public static final int wbcf_complete_verify;
    public static final int wbcf_error_msg;
    public static final int wbcf_face_check_ok;
    public static final int wbcf_go_set;
    public static final int wbcf_high_light;
    public static final int wbcf_in_verify;
    public static final int wbcf_keep_face_in;
    public static final int wbcf_light_faraway;
    public static final int wbcf_light_get_pic_failed;
    public static final int wbcf_light_keep_face_in;
    public static final int wbcf_light_near;
    public static final int wbcf_light_no_face;
    public static final int wbcf_lips_fail;
    public static final int wbcf_low_light;
    public static final int wbcf_low_light_tips;
    public static final int wbcf_network_error;
    public static final int wbcf_network_fail;
    public static final int wbcf_no_close_eyes;
    public static final int wbcf_no_eyes;
    public static final int wbcf_no_face;
    public static final int wbcf_no_head_askew;
    public static final int wbcf_no_head_down;
    public static final int wbcf_no_head_side;
    public static final int wbcf_no_head_up;
    public static final int wbcf_no_mouth;
    public static final int wbcf_no_nose;
    public static final int wbcf_no_try;
    public static final int wbcf_open_camera_permission;
    public static final int wbcf_open_mouth;
    public static final int wbcf_out_box;
    public static final int wbcf_quit_verify;
    public static final int wbcf_read_num;
    public static final int wbcf_request_fail;
    public static final int wbcf_shake_head;
    public static final int wbcf_sure;
    public static final int wbcf_tips;
    public static final int wbcf_tips_open_permission;
    public static final int wbcf_try_again;
    public static final int wbcf_verify;
    public static final int wbcf_verify_error;
    public static final int wbcf_verify_failed;
    public static final int wbcf_verify_success;
    public static final int wbcf_verify_tips_noface;
    public static final int wbcf_video_record_failed;
    public static final int wbcf_volumn_low;

    // Assigned here rather than inline so these are not compile-time constants
    static {
        // A second assignment to any of these fields, or a read of one by simple name before its
        // line here, would not compile.
        app_name = 2131689501;
        // From here each value is one more than the line before, for example 2131689927 + 1 =
        // 2131689928 for wbcf_cancle, ending at 2131689973. A name inserted mid-list would have to
        // break that step or reuse a number.
        wbcf_blink = 2131689927;
        wbcf_cancle = 2131689928;
        wbcf_complete_verify = 2131689929;
        wbcf_error_msg = 2131689930;
        wbcf_face_check_ok = 2131689931;
        wbcf_go_set = 2131689932;
        wbcf_high_light = 2131689933;
        wbcf_in_verify = 2131689934;
        wbcf_keep_face_in = 2131689935;
        wbcf_light_faraway = 2131689936;
        wbcf_light_get_pic_failed = 2131689937;
        wbcf_light_keep_face_in = 2131689938;
        wbcf_light_near = 2131689939;
        wbcf_light_no_face = 2131689940;
        wbcf_lips_fail = 2131689941;
        wbcf_low_light = 2131689942;
        wbcf_low_light_tips = 2131689943;
        wbcf_network_error = 2131689944;
        wbcf_network_fail = 2131689945;
        wbcf_no_close_eyes = 2131689946;
        wbcf_no_eyes = 2131689947;
        wbcf_no_face = 2131689948;
        wbcf_no_head_askew = 2131689949;
        wbcf_no_head_down = 2131689950;
        wbcf_no_head_side = 2131689951;
        wbcf_no_head_up = 2131689952;
        wbcf_no_mouth = 2131689953;
        wbcf_no_nose = 2131689954;
        wbcf_no_try = 2131689955;
        wbcf_open_camera_permission = 2131689956;
        wbcf_open_mouth = 2131689957;
        wbcf_out_box = 2131689958;
        wbcf_quit_verify = 2131689959;
        wbcf_read_num = 2131689960;
        wbcf_request_fail = 2131689961;
        wbcf_shake_head = 2131689962;
        wbcf_sure = 2131689963;
        wbcf_tips = 2131689964;
        wbcf_tips_open_permission = 2131689965;
        wbcf_try_again = 2131689966;
        wbcf_verify = 2131689967;
        wbcf_verify_error = 2131689968;
        wbcf_verify_failed = 2131689969;
        wbcf_verify_success = 2131689970;
        wbcf_verify_tips_noface = 2131689971;
        wbcf_video_record_failed = 2131689972;
        wbcf_volumn_low = 2131689973;
    }
}
