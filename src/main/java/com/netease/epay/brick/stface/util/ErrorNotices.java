/*
 * Turns a liveness ResultCode into strings and a retry decision. The code string is the enum
 * constant's name, the retry decision comes from a fixed list, and two switches pick string
 * resources: a short user-facing one that groups codes, and a detailed one for each code.
 * getRetCode and getRetDesc are aliases of getErrorCode and getRealErrorNotice.
 */
package com.netease.epay.brick.stface.util;

import android.content.Context;

import com.netease.epay.brick.stface.StringRes2;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.ResultCode;

/**
 * The liveness engine's result codes as the flow reports them: the code handed back (the code's
 * name), the message the user sees (mapping_error_*), the precise one (common_error_*), and whether
 * trying again can help (the detection failures, not the licence, model or setup errors).
 */
public class ErrorNotices {

    public static String getErrorCode(ResultCode code) {
        // name() is the Java constant name, so renaming a constant in ResultCode changes the code
        // reported.
        return code.name();
    }

    public static String getRetCode(ResultCode code) {
        return getErrorCode(code);
    }

    /**
     * The description is the detailed message, not the grouped user message.
     */
    public static String getRetDesc(Context context, ResultCode code) {
        return getRealErrorNotice(context, code);
    }

    /**
     * Only timeouts, server errors, spoofing, and face or action failures give true; every
     * licence, model, argument, state and platform code falls to false.
     */
    public static boolean canRetry(ResultCode code) {
        switch (code) {
            case STID_E_TIMEOUT:
            case STID_E_SERVER_TIMEOUT:
            case STID_E_SERVER_ACCESS:
            case STID_E_HACK:
            case STID_E_FACE_COVERED:
            case STID_E_ACTION_OVER:
            case STID_E_DETECTION_FAIL:
                return true;
            default:
                return false;
        }
    }

    public static String getMapErrorNotice(Context context, ResultCode code) {
        int res;
        switch (code) {
            case STID_E_TIMEOUT:
                res = StringRes2.epaystface_mapping_error_liveness_time_out;
                break;
            case STID_E_SERVER_TIMEOUT:
                res = StringRes2.epaystface_mapping_error_net_time_out;
                break;
            case STID_E_SERVER_ACCESS:
                res = StringRes2.epaystface_mapping_error_server;
                break;
            case STID_E_FACE_COVERED:
                res = StringRes2.epaystface_mapping_error_face_covered;
                break;
            case STID_E_ACTION_OVER:
                res = StringRes2.epaystface_mapping_error_action_over;
                break;
            // Spoofing is shown to the user as an ordinary detection failure, with the same
            // message.
            case STID_E_HACK:
            case STID_E_DETECTION_FAIL:
                res = StringRes2.epaystface_mapping_error_interactive_detection_fail;
                break;
            // Any other code reaches the default, which picks between the two general messages by
            // canRetry.
            default:
                res = canRetry(code) ? StringRes2.epaystface_mapping_error_fail : StringRes2.epaystface_mapping_error;
        }
        // Resolved against the given context, so the language follows that context's
        // configuration.
        return context.getString(res);
    }

    /**
     * One string for each code, including the licence, model and setup codes that
     * getMapErrorNotice leaves to its default.
     */
    public static String getRealErrorNotice(Context context, ResultCode code) {
        int res;
        switch (code) {
            case STID_E_LICENSE_INVALID:
                res = StringRes2.epaystface_common_error_check_license_fail;
                break;
            case STID_E_LICENSE_FILE_NOT_FOUND:
                res = StringRes2.epaystface_common_error_license_file_not_found;
                break;
            case STID_E_LICENSE_EXPIRE:
                res = StringRes2.epaystface_common_error_license_expire;
                break;
            case STID_E_LICENSE_BUNDLE_ID_INVALID:
                res = StringRes2.epaystface_common_error_license_package_name_mismatch;
                break;
            case STID_E_DETECTION_MODEL_FILE_NOT_FOUND:
                res = StringRes2.epaystface_common_error_detection_model_not_found;
                break;
            case STID_E_ALIGNMENT_MODEL_FILE_NOT_FOUND:
                res = StringRes2.epaystface_common_error_alignment_model_not_found;
                break;
            case STID_E_FRAME_SELECTOR_MODEL_FILE_NOT_FOUND:
                res = StringRes2.epaystface_common_error_frame_select_model_not_found;
                break;
            case STID_E_ANTI_SPOOFING_MODEL_FILE_NOT_FOUND:
                res = StringRes2.epaystface_common_error_anti_spoofing_model_not_found;
                break;
            case STID_E_MODEL_FILE_NOT_FOUND:
                res = StringRes2.epaystface_common_error_model_file_not_found;
                break;
            case STID_E_MODEL_EXPIRE:
                res = StringRes2.epaystface_common_error_model_expire;
                break;
            case STID_E_API_KEY_INVALID:
                res = StringRes2.epaystface_common_error_api_key_secret;
                break;
            case STID_E_INVALID_ARGUMENTS:
                res = StringRes2.epaystface_common_error_invalid_arguments;
                break;
            case STID_E_WRONG_STATE:
                res = StringRes2.epaystface_common_error_wrong_state;
                break;
            case STID_E_PLATFORM_NOT_SUPPORTED:
                res = StringRes2.epaystface_common_error_platform_not_support;
                break;
            case STID_E_SDK_NOT_MATCH:
                res = StringRes2.epaystface_common_error_sdk_not_match;
                break;
            case STID_E_TIMEOUT:
                res = StringRes2.epaystface_common_error_error_time_out;
                break;
            case STID_E_SERVER_TIMEOUT:
                res = StringRes2.epaystface_common_error_server_timeout;
                break;
            case STID_E_SERVER_ACCESS:
                res = StringRes2.epaystface_common_error_error_server;
                break;
            case STID_E_HACK:
                res = StringRes2.epaystface_common_error_detection_hack;
                break;
            case STID_E_FACE_COVERED:
                res = StringRes2.epaystface_common_error_face_covered;
                break;
            case STID_E_ACTION_OVER:
                res = StringRes2.epaystface_common_error_action_over;
                break;
            case STID_E_DETECTION_FAIL:
                res = StringRes2.epaystface_common_error_interactive_detection_fail;
                break;
            default:
                // Any code not listed gets the general configuration-check message.
                res = StringRes2.epaystface_common_error_check_config_fail;
        }
        return context.getString(res);
    }
}
