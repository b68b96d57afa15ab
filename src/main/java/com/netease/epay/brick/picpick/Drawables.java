/*
 * Copies the kit's R.drawable values into public constants, one per drawable, so code outside the
 * kit's R class can use them by these names.
 */
package com.netease.epay.brick.picpick;

/** The picker kit's drawable ids: the flash switch and the two sides' example images. */
public final class Drawables {
    public static final int epaypp_camera_flash_on = R.drawable.epaypp_camera_flash_on;
    public static final int epaypp_camera_flash_off = R.drawable.epaypp_camera_flash_off;
    public static final int epaypp_iamge_id_renxiang = R.drawable.epaypp_iamge_id_renxiang;
    public static final int epaypp_image_guohui = R.drawable.epaypp_image_guohui;
}
