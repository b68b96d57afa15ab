/*
 * Sets up WeChatSharer for the timeline scene and overrides onCleanup, the path WeChatSharer's
 * launch takes for type 6 content. The override sends the image file at videoUrl to the
 * com.tencent.mm timeline share activity through a chooser.
 */
package com.netease.ps.unisharer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

public class WeChatTimelineSharer extends WeChatSharer {

    public WeChatTimelineSharer(Context context) {
        super(context);
        Resources resources = context.getResources();
        iconRes = DrawableIds.ic_menu_ntes_ps_unisharer__weixin_timeline;
        scene = SendMessageToWX.Req.WXSceneTimeline;
        label = resources.getString(StringIds.ntes_ps_unisharer__share_with__weixin_timeline);
    }

    @Override
    protected void onCleanup() {
        try {
            ShareContent spec = getTarget().content;
            // A null or empty videoUrl leaves no file to share, so result 2 is reported and
            // nothing starts.
            if (TextUtils.isEmpty(spec.videoUrl)) {
                ShareManager.getInstance().notifyShared(this, 2);
                return;
            }
            Uri file = ShareUtils.getFileUri(context, spec.videoUrl);
            Intent intent = new Intent();
            // NEW_TASK lets a non-Activity context start the activity, and the chooser is a
            // separate intent that needs the flag too. Any failure, including no matching
            // activity, reports result 2.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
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
