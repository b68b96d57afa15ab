/*
 * Copies the kit's R.layout values into public constants for the take-photo, crop and preview
 * screens.
 */
package com.netease.epay.brick.picpick;

/** The picker kit's layout ids. */
public final class Layouts {
    public static final int epaypp_id_take_photo_activity = R.layout.epaypp_id_take_photo_activity;
    public static final int epaypp_id_crop_activity = R.layout.epaypp_id_crop_activity;
    public static final int epaypp_id_preview_activity = R.layout.epaypp_id_preview_activity;
}
