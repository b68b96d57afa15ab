/*
 * Copies the kit's R.id values into public constants that keep the resource names as they stand.
 */
package com.netease.epay.brick.picpick;

/** The view ids of the picker kit's layouts. */
public final class Ids {
    /**
     * Ids on the take-photo layout: camera surface, flash switch, cancel, shutter and frame.
     */
    public static final int id_take_photo_surface = R.id.id_take_photo_surface;
    public static final int id_flash_light = R.id.id_flash_light;
    public static final int id_take_photo_cancel = R.id.id_take_photo_cancel;
    public static final int id_take_photo_action = R.id.id_take_photo_action;
    public static final int id_take_photo_frame = R.id.id_take_photo_frame;
    /**
     * Ids on the crop layout, including its cancel, rotate and confirm buttons.
     */
    public static final int id_crop_image = R.id.id_crop_image;
    public static final int crop_contaier = R.id.crop_contaier;
    public static final int id_crop_cancel = R.id.id_crop_cancel;
    public static final int id_crop_rotate = R.id.id_crop_rotate;
    public static final int id_crop_confirm = R.id.id_crop_confirm;
    /**
     * Ids on the preview layout, with retake, use and back actions.
     */
    public static final int id_preview_image = R.id.id_preview_image;
    public static final int id_preview_take_photo = R.id.id_preview_take_photo;
    public static final int id_preview_use_photo = R.id.id_preview_use_photo;
    public static final int id_back_take_photo = R.id.id_back_take_photo;
}
