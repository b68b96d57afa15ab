/*
 * Sets up WeChatSharer for the session scene and supplies the screenshot path. onCleanup, which
 * WeChatSharer's launch calls for type 6 content, sends the image file at videoUrl to an explicit
 * com.tencent.mm activity through a chooser instead of the SDK.
 */
package com.netease.ps.unisharer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

public class WeChatFriendSharer extends WeChatSharer {

    public WeChatFriendSharer(Context context) {
        super(context);
        Resources resources = context.getResources();
        scene = SendMessageToWX.Req.WXSceneSession;
        iconRes = DrawableIds.ic_menu_ntes_ps_unisharer__weixin_friend;
        label = resources.getString(StringIds.ntes_ps_unisharer__share_with__weixin_friend);
    }

    @Override
    protected void onCleanup() {
        try {
            ShareContent spec = getTarget().content;
            // With no file path there is nothing to send, so result 2 is reported and no activity
            // starts.
            if (TextUtils.isEmpty(spec.videoUrl)) {
                ShareManager.getInstance().notifyShared(this, 2);
                return;
            }
            Uri file = ShareUtils.getFileUri(context, spec.videoUrl);
            Intent intent = new Intent();
            // NEW_TASK is needed because context need not be an Activity. createChooser returns a
            // new intent, so the flag is added to it again; any failure, such as no matching
            // activity, reports result 2.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, file);
            intent.setType("image/*");
            context.startActivity(Intent.createChooser(intent, "share screen shot").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            e.printStackTrace();
            ShareManager.getInstance().notifyShared(this, 2);
        }
    }
}
