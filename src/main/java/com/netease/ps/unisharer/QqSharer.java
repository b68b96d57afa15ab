/*
 * Shares content to the com.tencent.mobileqq app through the Tencent SDK and is the base for the
 * friend and Qzone variants, which set label, icon, processSuffix and fillParams. launch registers
 * this sharer with ShareManager and opens ShareEntryActivity with key_start_send set; the one
 * exception is type 6 friend shares, which go straight to onCleanup. prepare, given the share
 * activity, records it as currentActivity and calls shareToQQ with a bundle built by ShareParams.
 * SDK results come back through onActivityResult into uiListener, which reports status 0, 1 or 2
 * to ShareManager.
 */
package com.netease.ps.unisharer;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class QqSharer extends Sharer {

    protected String label;
    protected int iconResId;
    /**
     * Becomes the suffix of the target key; subclasses set 0 or 1 so that two targets in the same
     * package get distinct keys.
     */
    protected int processSuffix;
    private Activity hostActivity;
    private Tencent tencent;
    /**
     * Stays null until prepare runs; uiListener finishes it after an error or a cancel.
     */
    protected Activity currentActivity;

    public QqSharer(Activity activity) {
        this(activity, ShareUtils.getQqAppId(activity));
    }

    public QqSharer(Activity hostActivity, String appId) {
        super(hostActivity, appId);
        this.hostActivity = hostActivity;
        tencent = Tencent.createInstance(appId, hostActivity.getApplicationContext());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the returned data to the SDK, which dispatches it to uiListener; without this
        // step no share outcome would be reported.
        Tencent.handleResultData(data, uiListener);
    }

    /**
     * Status codes sent to ShareManager: 0 on complete, 1 on cancel, 2 on error; only the cancel
     * and error paths also close the share activity.
     */
    IUiListener uiListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            ShareManager.getInstance().notifyShared(QqSharer.this, 0);
        }

        @Override
        public void onError(UiError uiError) {
            ShareManager.getInstance().notifyShared(QqSharer.this, 2);
            if (currentActivity != null) {
                currentActivity.finish();
            }
        }

        @Override
        public void onCancel() {
            ShareManager.getInstance().notifyShared(QqSharer.this, 1);
            if (currentActivity != null) {
                currentActivity.finish();
            }
        }
    };

    @Override
    protected ShareTarget createTarget() {
        return new ShareTarget(this) {
            @Override
            public int getOrder() {
                // The order value is simply the icon resource id.
                return iconResId;
            }

            @Override
            public String getKey() {
                // Example: QzoneSharer yields com.tencent.mobileqq:1.
                return "com.tencent.mobileqq" + ":" + processSuffix;
            }

            @Override
            public String getLabel() {
                return label;
            }

            @Override
            public void prepare(Activity shareActivity) {
                super.prepare(shareActivity);
                // Stored before sharing so that uiListener can finish this activity when the share
                // is cancelled or fails.
                currentActivity = shareActivity;
                // Type 6 content sent to QQ friends goes through the system share sheet
                if (QqSharer.this.getTarget().content.type == 6 &&
                        getLabel().equals(shareActivity.getString(R.string.ntes_ps_unisharer__share_with__qq_friend))) {
                    QqSharer.this.onCleanup();
                } else {
                    // ShareParams seeds title and targetUrl, then calls the subclass fillParams.
                    ShareParams params = new ShareParams(content);
                    tencent.shareToQQ(shareActivity, params.getParams(), uiListener);
                }
            }

            @Override
            public void launch() {
                ShareContent content = QqSharer.this.getTarget().content;
                if (content.type == 6
                        && getLabel().equals(hostActivity.getString(R.string.ntes_ps_unisharer__share_with__qq_friend))) {
                    QqSharer.this.onCleanup();
                } else {
                    // The sharer is registered with ShareManager before ShareEntryActivity is
                    // started.
                    ShareManager.getInstance().setCurrentSharer(QqSharer.this);
                    Intent intent = new Intent(hostActivity, ShareEntryActivity.class);
                    intent.putExtra("key_start_send", true);
                    hostActivity.startActivity(intent);
                }
            }
        };
    }

    @Override
    public boolean accepts(ResolveInfo resolveInfo) {
        // Matches on the package name alone, so every activity of com.tencent.mobileqq is
        // accepted.
        return resolveInfo.activityInfo.applicationInfo.packageName.equals("com.tencent.mobileqq");
    }

    @Override
    public ShareTarget buildTarget(ShareContent content, ResolveInfo resolveInfo) {
        // Modifies the target returned by getTarget rather than creating one, so each call
        // overwrites the content and resolve info of earlier calls.
        ShareTarget target = getTarget();
        target.setContent(content);
        target.setResolveInfo(resolveInfo);
        return target;
    }

    protected void fillParams(Bundle params, ShareContent content) {
        throw null;
    }

    private class ShareParams {
        private Bundle params = new Bundle();

        public ShareParams(ShareContent content) {
            params.putString("title", content.title);
            // Subclasses may remove these seeded entries; QzoneSharer clears them for video types.
            params.putString("targetUrl", content.imageUrl);

            fillParams(params, content);
        }

        public Bundle getParams() {
            return params;
        }
    }
}
