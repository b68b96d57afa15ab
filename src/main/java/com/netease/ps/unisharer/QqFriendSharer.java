/*
 * Sets up the friend variant of QqSharer: its label, its icon, processSuffix 0, and how each
 * content type maps onto the SDK bundle. QqSharer's ShareParams seeds that bundle with title and
 * targetUrl before fillParams runs. When type 6 content goes to a target with this variant's
 * label, QqSharer calls onCleanup instead of the SDK share, and onCleanup sends the local file
 * through a system chooser aimed at the com.tencent.mobileqq JumpActivity.
 */
package com.netease.ps.unisharer;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

public class QqFriendSharer extends QqSharer {

    public QqFriendSharer(Activity activity) {
        super(activity);
        label = activity.getResources().getString(R.string.ntes_ps_unisharer__share_with__qq_friend);
        iconResId = R.drawable.ic_menu_ntes_ps_unisharer__qq_friend;
        // Suffix 0 makes the target key com.tencent.mobileqq:0, which keeps it apart from
        // QzoneSharer's :1.
        processSuffix = 0;
    }

    @Override
    protected void fillParams(Bundle params, ShareContent content) {
        // Types 0 and 1 send request type 1 with the text as summary, and type 1 also adds
        // shareUrl as imageUrl; types 4 and 6 send request type 5 with videoUrl as imageLocalUrl;
        // any other type keeps only the seeded title and targetUrl.
        int type = content.type;
        if (type == 0) {
            params.putString("summary", content.text);
            params.putInt("req_type", 1);
        } else if (type == 1) {
            params.putString("summary", content.text);
            params.putInt("req_type", 1);
            params.putString("imageUrl", content.shareUrl);
        } else if (type == 4 || type == 6) {
            params.putString("summary", content.text);
            params.putInt("req_type", 5);
            params.putString("imageLocalUrl", content.videoUrl);
        }
    }

    @Override
    protected void onCleanup() {
        try {
            ShareContent content = getTarget().content;
            // With no file path there is nothing to attach, so status 2 is reported, the same code
            // uiListener uses for errors.
            if (TextUtils.isEmpty(content.videoUrl)) {
                ShareManager.getInstance().notifyShared(this, 2);
                return;
            }

            Uri contentUri = ShareUtils.getFileUri(context, content.videoUrl);

            Intent shareIntent = new Intent();
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.setComponent(new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"));
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            shareIntent.setType("image/*");
            // The chooser is the intent actually started, so it carries its own NEW_TASK flag.
            context.startActivity(
                    Intent.createChooser(shareIntent, "share screen shot")
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            // Any failure, such as resolving the file URI or starting the activity, is also
            // reported as status 2.
            e.printStackTrace();
           ShareManager.getInstance().notifyShared(this, 2);
        }
    }
}
