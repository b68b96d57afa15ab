/*
 * Publishes the attribute set of a styleable ripple view as an id array, together with the index
 * of each attribute inside that array.
 */
package com.netease.epay.brick.stface;

public final class StyleableRes {
   /**
    * When the array is passed to obtainStyledAttributes, the returned TypedArray holds values in
    * this order. Reordering the entries means changing the index constants below to match.
    */
   public static final int[] epaystface_WaterRippleView = {
      R.attr.epaystface_rippleAutoRunning,
      R.attr.epaystface_rippleCenterIcon,
      R.attr.epaystface_rippleColor,
      R.attr.epaystface_rippleCount,
      R.attr.epaystface_rippleSpacing,
      R.attr.epaystface_rippleSpeed
   };
   /**
    * Each index equals its attribute's position in the array above. For example, rippleColor is
    * third in the array, so reading index 2 from the TypedArray gives the colour.
    */
   public static final int epaystface_WaterRippleView_epaystface_rippleAutoRunning = 0;
   public static final int epaystface_WaterRippleView_epaystface_rippleCenterIcon = 1;
   public static final int epaystface_WaterRippleView_epaystface_rippleColor = 2;
   public static final int epaystface_WaterRippleView_epaystface_rippleCount = 3;
   public static final int epaystface_WaterRippleView_epaystface_rippleSpacing = 4;
   public static final int epaystface_WaterRippleView_epaystface_rippleSpeed = 5;
}
