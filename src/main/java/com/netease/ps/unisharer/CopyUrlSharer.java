/*
 * Copies a share's URL to the clipboard as a single share target. buildTarget fills the target
 * returned by getTarget() with the content and resolve info. launch then writes a plain-text clip
 * and reports result 0 to ShareManager straight away.
 */
package com.netease.ps.unisharer;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ResolveInfo;

public class CopyUrlSharer extends Sharer {

    protected String label;
    protected int iconRes;
    protected Context context2;

    protected CopyUrlSharer() {
        super(null);
    }

    @Override
    public boolean accepts(ResolveInfo info) {
        // Returns false for every ResolveInfo, so this sharer claims no resolved activity.
        return false;
    }

    @Override
    public ShareTarget buildTarget(ShareContent content, ResolveInfo info) {
        ShareTarget target = getTarget();
        target.setContent(content);
        target.setResolveInfo(info);
        return target;
    }

    @Override
    protected ShareTarget createTarget() {
        return new ShareTarget(this) {

            @Override
            public String getKey() {
                return "com.netease.ps.unisharer:copy_url";
            }

            @Override
            public int getOrder() {
                return iconRes;
            }

            @Override
            public String getLabel() {
                return label;
            }

            @Override
            public void launch() {
                ClipboardManager clipboard = (ClipboardManager) context2.getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip's label is content.title and its text is content.imageUrl, which the
                // other sharers also use as the web page URL.
                ClipData data = ClipData.newPlainText(content.title, content.imageUrl);
                clipboard.setPrimaryClip(data);
                // There is no setCurrentSharer call before this, unlike the SDK sharers, because
                // the result is known as soon as setPrimaryClip returns.
                ShareManager.getInstance().notifyShared(CopyUrlSharer.this, 0);
            }
        };
    }

}
