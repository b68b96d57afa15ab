package com.netease.epay.brick.stface;

public final class IdRes {
   public static final int btn_back       = R.id.btn_back;
   /**
    * Confirm button and message text view that OnlyMessageFragment looks up in its inflated
    * layout.
    */
   public static final int btn_onlymsg_confirm_c = R.id.btn_onlymsg_confirm_c;
   public static final int btn_twobtnmsg_dialog_left = R.id.btn_twobtnmsg_dialog_left;
   public static final int btn_twobtnmsg_dialog_right = R.id.btn_twobtnmsg_dialog_right;
   public static final int btn_voice      = R.id.btn_voice;
   public static final int camera_preview = R.id.camera_preview;
   public static final int layout_motion_steps = R.id.layout_motion_steps;
   /**
    * Lines joining neighbouring steps. MotionStepControlFragment colours the line leading into
    * step 2, 3 or 4 whenever that step's state changes.
    */
   public static final int line_first_to_second = R.id.line_first_to_second;
   public static final int line_second_to_third = R.id.line_second_to_third;
   public static final int line_third_to_fourth = R.id.line_third_to_fourth;
   public static final int overlay_interactive = R.id.overlay_interactive;
   /**
    * One ripple view per step, matched by position: first is index 0 and fourth is index 3 in
    * setStepState.
    */
   public static final int ripple_step_first = R.id.ripple_step_first;
   public static final int ripple_step_fourth = R.id.ripple_step_fourth;
   public static final int ripple_step_second = R.id.ripple_step_second;
   public static final int ripple_step_third = R.id.ripple_step_third;
   public static final int tips           = R.id.tips;
   public static final int tvDirectionTip = R.id.tvDirectionTip;
   public static final int tvLightTip     = R.id.tvLightTip;
   public static final int tvSlowTip      = R.id.tvSlowTip;
   public static final int tvTitle        = R.id.tvTitle;
   public static final int tv_onlymsg_msg = R.id.tv_onlymsg_msg;
   public static final int tv_titlemsg_msg = R.id.tv_titlemsg_msg;
   public static final int tv_titlemsg_title = R.id.tv_titlemsg_title;
   /**
    * Title text views for steps one to four. Each step layout must contain the views for as many
    * steps as it shows.
    */
   public static final int txt_step_four  = R.id.txt_step_four;
   public static final int txt_step_one   = R.id.txt_step_one;
   public static final int txt_step_three = R.id.txt_step_three;
   public static final int txt_step_two   = R.id.txt_step_two;
}
