/*
 * Publishes string resource ids from R.string as int constants. Each field equals the R.string
 * entry of the same name, so renaming a string resource means changing the matching line here. The
 * values are ids, not text, and need getString(id) or setText(id) to produce the text, as
 * OnlyMessageFragment does with epaystface_known. The entries are roughly alphabetical and fall
 * into groups by prefix: common tips and tags, common_error messages, face tips, mapping_error
 * messages, and a few button labels.
 */
package com.netease.epay.brick.stface;

public final class StringRes2 {
   public static final int epaystface_cancel      = R.string.epaystface_cancel;
   /**
    * Blink, mouth, nod and yaw each have a description and a tag string. Adding a motion means
    * adding both entries.
    */
   public static final int epaystface_common_blink_description = R.string.epaystface_common_blink_description;
   public static final int epaystface_common_blink_tag = R.string.epaystface_common_blink_tag;
   /**
    * Four covered_* entries, one each for brow, eye, mouth and nose.
    */
   public static final int epaystface_common_covered_brow = R.string.epaystface_common_covered_brow;
   public static final int epaystface_common_covered_eye = R.string.epaystface_common_covered_eye;
   public static final int epaystface_common_covered_mouth = R.string.epaystface_common_covered_mouth;
   public static final int epaystface_common_covered_nose = R.string.epaystface_common_covered_nose;
   public static final int epaystface_common_detecting = R.string.epaystface_common_detecting;
   public static final int epaystface_common_error_action_over = R.string.epaystface_common_error_action_over;
   public static final int epaystface_common_error_alignment_model_not_found = R.string.epaystface_common_error_alignment_model_not_found;
   public static final int epaystface_common_error_anti_spoofing_model_not_found = R.string.epaystface_common_error_anti_spoofing_model_not_found;
   public static final int epaystface_common_error_api_key_secret = R.string.epaystface_common_error_api_key_secret;
   public static final int epaystface_common_error_check_config_fail = R.string.epaystface_common_error_check_config_fail;
   public static final int epaystface_common_error_check_license_fail = R.string.epaystface_common_error_check_license_fail;
   public static final int epaystface_common_error_check_model_fail = R.string.epaystface_common_error_check_model_fail;
   public static final int epaystface_common_error_detection_hack = R.string.epaystface_common_error_detection_hack;
   public static final int epaystface_common_error_detection_model_not_found = R.string.epaystface_common_error_detection_model_not_found;
   public static final int epaystface_common_error_error_server = R.string.epaystface_common_error_error_server;
   public static final int epaystface_common_error_error_time_out = R.string.epaystface_common_error_error_time_out;
   public static final int epaystface_common_error_face_covered = R.string.epaystface_common_error_face_covered;
   public static final int epaystface_common_error_frame_select_model_not_found = R.string.epaystface_common_error_frame_select_model_not_found;
   public static final int epaystface_common_error_interactive_detection_fail = R.string.epaystface_common_error_interactive_detection_fail;
   public static final int epaystface_common_error_invalid_arguments = R.string.epaystface_common_error_invalid_arguments;
   public static final int epaystface_common_error_license_expire = R.string.epaystface_common_error_license_expire;
   public static final int epaystface_common_error_license_file_not_found = R.string.epaystface_common_error_license_file_not_found;
   public static final int epaystface_common_error_license_package_name_mismatch = R.string.epaystface_common_error_license_package_name_mismatch;
   public static final int epaystface_common_error_model_expire   = R.string.epaystface_common_error_model_expire;
   public static final int epaystface_common_error_model_file_not_found = R.string.epaystface_common_error_model_file_not_found;
   public static final int epaystface_common_error_platform_not_support = R.string.epaystface_common_error_platform_not_support;
   public static final int epaystface_common_error_sdk_not_match  = R.string.epaystface_common_error_sdk_not_match;
   public static final int epaystface_common_error_server_timeout = R.string.epaystface_common_error_server_timeout;
   public static final int epaystface_common_error_wrong_state    = R.string.epaystface_common_error_wrong_state;
   /**
    * Face tips for covered, too close, too far and lost tracking. These sit outside the error
    * group.
    */
   public static final int epaystface_common_face_covered         = R.string.epaystface_common_face_covered;
   public static final int epaystface_common_face_too_close       = R.string.epaystface_common_face_too_close;
   public static final int epaystface_common_face_too_far         = R.string.epaystface_common_face_too_far;
   public static final int epaystface_common_mouth_description    = R.string.epaystface_common_mouth_description;
   public static final int epaystface_common_mouth_tag            = R.string.epaystface_common_mouth_tag;
   public static final int epaystface_common_nod_description      = R.string.epaystface_common_nod_description;
   public static final int epaystface_common_nod_tag              = R.string.epaystface_common_nod_tag;
   public static final int epaystface_common_tracking_missed      = R.string.epaystface_common_tracking_missed;
   public static final int epaystface_common_yaw_description      = R.string.epaystface_common_yaw_description;
   public static final int epaystface_common_yaw_tag              = R.string.epaystface_common_yaw_tag;
   /**
    * Button and tip labels for confirm, phone, retry, slow and sun, plus the known label below.
    */
   public static final int epaystface_confirm                     = R.string.epaystface_confirm;
   public static final int epaystface_face_phone                  = R.string.epaystface_face_phone;
   public static final int epaystface_face_retry_tips             = R.string.epaystface_face_retry_tips;
   public static final int epaystface_face_slow                   = R.string.epaystface_face_slow;
   public static final int epaystface_face_sun                    = R.string.epaystface_face_sun;
   /**
    * OnlyMessageFragment shows this label on its button when it is given a null or empty BTN_TEXT.
    */
   public static final int epaystface_known                       = R.string.epaystface_known;
   public static final int epaystface_mapping_error               = R.string.epaystface_mapping_error;
   public static final int epaystface_mapping_error_action_over   = R.string.epaystface_mapping_error_action_over;
   public static final int epaystface_mapping_error_face_covered  = R.string.epaystface_mapping_error_face_covered;
   public static final int epaystface_mapping_error_fail          = R.string.epaystface_mapping_error_fail;
   public static final int epaystface_mapping_error_interactive_detection_fail = R.string.epaystface_mapping_error_interactive_detection_fail;
   public static final int epaystface_mapping_error_liveness_time_out = R.string.epaystface_mapping_error_liveness_time_out;
   public static final int epaystface_mapping_error_net_time_out  = R.string.epaystface_mapping_error_net_time_out;
   public static final int epaystface_mapping_error_server        = R.string.epaystface_mapping_error_server;
   public static final int epaystface_nextFail                    = R.string.epaystface_nextFail;
}
