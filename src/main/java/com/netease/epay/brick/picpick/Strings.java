/*
 * Copies the kit's R.string values into public constants so its screens can show texts for
 * loading, photo failures and camera errors.
 */
package com.netease.epay.brick.picpick;

/** The picker kit's string ids. */
public final class Strings {
    public static final int epaypp_file_path_is_null = R.string.epaypp_file_path_is_null;
    public static final int epaypp_loading = R.string.epaypp_loading;
    public static final int epaypp_taking_photo = R.string.epaypp_taking_photo;
    public static final int epaypp_id_avatar_layer = R.string.epaypp_id_avatar_layer;
    public static final int epaypp_id_guohui_layer = R.string.epaypp_id_guohui_layer;
    public static final int epaypp_take_photo_fail = R.string.epaypp_take_photo_fail;
    public static final int epaypp_take_photo_save_fail = R.string.epaypp_take_photo_save_fail;
    /**
     * The last three are the camera errors: no back camera, failure to open it, and no camera
     * found.
     */
    public static final int epaypp_back_facing_camera_not_exist = R.string.epaypp_back_facing_camera_not_exist;
    public static final int epaypp_open_back_facing_camera_fail = R.string.epaypp_open_back_facing_camera_fail;
    public static final int epaypp_camera_not_detected = R.string.epaypp_camera_not_detected;
}
