/*
 * Sets up GodlikeSharer for scene 0, so shared web pages carry no description. The boolean flag
 * picks the special timeline icon over the normal one, and the one-argument constructor passes
 * false.
 */
package com.netease.ps.unisharer;

import android.content.Context;

public class GodlikeTimelineSharer extends GodlikeSharer {
    public GodlikeTimelineSharer(Context context) {
        this(context, false);
    }

    public GodlikeTimelineSharer(Context context, boolean flag) {
        super(context, ShareUtils.getGodlikeAppId(context));
        scene = 0;
        label = context.getResources().getString(StringIds.ntes_ps_unisharer__share_with__godlike_timeline);
        if (flag) {
            iconRes = DrawableIds.ic_menu_ntes_ps_unisharer_godlike_timeline_special;
        } else {
            iconRes = DrawableIds.ic_menu_ntes_ps_unisharer_godlike_timeline_normal;
        }
    }
}
