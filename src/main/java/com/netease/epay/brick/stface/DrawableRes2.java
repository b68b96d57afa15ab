/*
 * Publishes ten drawable resource ids from R under plain static constants, so other classes can
 * refer to them without naming R.drawable directly. Each field holds the R value of the same name.
 * BaseDialogFragment uses the bg_dialog entry, and MotionStepControlFragment uses the three
 * motion_step icons.
 */
package com.netease.epay.brick.stface;

public final class DrawableRes2 {
   /**
    * Used by BaseDialogFragment as the background of every dialog view it creates.
    */
   public static final int epaystface_bg_dialog              = R.drawable.epaystface_bg_dialog;
   /**
    * Shown in a step's ripple once that step is set to STEP_COMPLETED.
    */
   public static final int epaystface_common_ic_motion_step_done = R.drawable.epaystface_common_ic_motion_step_done;
   public static final int epaystface_common_ic_motion_step_ing  = R.drawable.epaystface_common_ic_motion_step_ing;
   public static final int epaystface_common_ic_motion_step_wait = R.drawable.epaystface_common_ic_motion_step_wait;
   public static final int epaystface_icon_face_back         = R.drawable.epaystface_icon_face_back;
   public static final int epaystface_icon_phone             = R.drawable.epaystface_icon_phone;
   public static final int epaystface_icon_slow              = R.drawable.epaystface_icon_slow;
   public static final int epaystface_icon_sound_off         = R.drawable.epaystface_icon_sound_off;
   public static final int epaystface_icon_sound_on          = R.drawable.epaystface_icon_sound_on;
   public static final int epaystface_icon_sun               = R.drawable.epaystface_icon_sun;
}
