/*
 * Sets up GodlikeSharer for scene 1, the scene in which GodlikeSharer adds content.text as the web
 * page description. The boolean flag picks the special icon over the normal one, and the
 * one-argument constructor passes false.
 */
package com.netease.ps.unisharer;

import android.content.Context;

public class GodlikeFriendSharer extends GodlikeSharer {

    public GodlikeFriendSharer(Context context) {
        this(context, false);
    }

    public GodlikeFriendSharer(Context context, boolean flag) {
        super(context, ShareUtils.getGodlikeAppId(context));
        scene = 1;
        label = context.getResources().getString(StringIds.ntes_ps_unisharer__share_with__godlike_friend);
        if (flag) {
            iconRes = DrawableIds.ic_menu_ntes_ps_unisharer_godlike_friend_special;
        } else {
            iconRes = DrawableIds.ic_menu_ntes_ps_unisharer_godlike_friend_normal;
        }
    }
}
