/*
 * Publishes four raw resource ids, one each for blink, mouth, nod and yaw, as constants.
 */
package com.netease.epay.brick.stface;

public final class NoticeRes {
   public static final int epaystface_notice_blink = R.raw.epaystface_notice_blink;
   public static final int epaystface_notice_mouth = R.raw.epaystface_notice_mouth;
   public static final int epaystface_notice_nod  = R.raw.epaystface_notice_nod;
   public static final int epaystface_notice_yaw  = R.raw.epaystface_notice_yaw;
}
