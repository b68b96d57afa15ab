/*
 * Publishes two style ids. BaseDialogFragment passes epaystface_dialog to setStyle.
 */
package com.netease.epay.brick.stface;

public final class StyleRes {
   public static final int epaystface_DividerStyle = R.style.epaystface_DividerStyle;
   public static final int epaystface_dialog      = R.style.epaystface_dialog;
}
