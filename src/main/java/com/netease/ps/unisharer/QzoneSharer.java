/*
 * Sets up the Qzone variant of QqSharer with its own label, icon and processSuffix 1, and maps
 * content types to SDK parameters. Unlike the friend variant, image shares fall back to a fixed
 * default image address, video shares drop the seeded title and targetUrl, and every bundle gets
 * cflag 1.
 */
package com.netease.ps.unisharer;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

public class QzoneSharer extends QqSharer {

    public QzoneSharer(Activity activity) {
        super(activity);
        Resources r = activity.getResources();
        label = r.getString(R.string.ntes_ps_unisharer__share_with__qq_qzone);
        iconResId = R.drawable.ic_menu_ntes_ps_unisharer__qq_qzone;
        processSuffix = 1;
    }

    @Override
    protected void fillParams(Bundle params, ShareContent content) {
        int type = content.type;
        if (type == 0) {
            params.putString("summary", content.text);
            params.putInt("req_type", 1);
        } else if (type == 1) {
            params.putString("summary", content.text);
            params.putInt("req_type", 1);
            if (TextUtils.isEmpty(content.shareUrl)) {
                // The default is written back into content, so it stays on the shared object after
                // this call.
                content.shareUrl = "https://files.example/file/default_share_image";
            }
            params.putString("imageUrl", content.shareUrl);
        } else if (type == 4 || type == 6) {
            // Clearing removes the title and targetUrl that ShareParams put in first.
            params.clear();
            params.putInt("req_type", 5);
            params.putString("imageLocalUrl", content.videoUrl);
        }
        // Added after the type branches, so it is set for every type, including unmatched ones.
        params.putInt("cflag", 1);
    }
}
