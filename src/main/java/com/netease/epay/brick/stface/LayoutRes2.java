package com.netease.epay.brick.stface;

public final class LayoutRes2 {
   public static final int epaystface_activity_liveness_motion = R.layout.epaystface_activity_liveness_motion;
   public static final int epaystface_frag_onlymsg   = R.layout.epaystface_frag_onlymsg;
   public static final int epaystface_frag_retry     = R.layout.epaystface_frag_retry;
   public static final int epaystface_frag_titlemsg2btn = R.layout.epaystface_frag_titlemsg2btn;
   /**
    * The one, two, three and four step layouts serve 1 to 4 steps. Each must contain the matching
    * txt_step, ripple_step and line ids.
    */
   public static final int epaystface_layout_four_motion_steps = R.layout.epaystface_layout_four_motion_steps;
   public static final int epaystface_layout_one_motion_step = R.layout.epaystface_layout_one_motion_step;
   public static final int epaystface_layout_three_motion_steps = R.layout.epaystface_layout_three_motion_steps;
   public static final int epaystface_layout_two_motion_steps = R.layout.epaystface_layout_two_motion_steps;
}
