package com.netease.ps.unisharer;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;

import im.yixin.sdk.api.YXImageMessageData;
import im.yixin.sdk.api.YXMessage;
import im.yixin.sdk.api.YXTextMessageData;
import im.yixin.sdk.api.YXWebPageMessageData;

/**
 * Sharer for the Yixin app. The no-argument constructor passes null to Sharer, so api must be
 * assigned before any method uses it.
 */
public class YixinSharer extends Sharer {

    protected int scene;
    protected im.yixin.sdk.api.c_2 api;
    protected String label;
    protected int iconRes;

    private im.yixin.sdk.api.d_2 responseListener;

    protected YixinSharer() {
        super(null);
    }

    @Override
    public boolean accepts(ResolveInfo info) {
        String packageName = info.activityInfo.applicationInfo.packageName;
        // Only the Yixin package is accepted.
        if (packageName.equals("im.yixin")) {
            return true;
        }
        return false;
    }

    @Override
    public void onActivityIntent(Activity activity, Intent intent) {
        super.onActivityIntent(activity, intent);
        // Replies in the activity intent are passed to responseListener.
        api.a(intent, responseListener);
    }

    @Override
    public ShareTarget buildTarget(ShareContent content, ResolveInfo info) {
        // A false api.a() returns null, so no target is offered.
        if (!api.a()) {
            return null;
        }
        ShareTarget target = getTarget();
        target.setContent(content);
        target.setResolveInfo(info);
        return target;
    }

    private String buildTransaction(final String type) {
        return (type != null ? type + ":" : ":") + System.currentTimeMillis();
    }

    @Override
    protected ShareTarget createTarget() {
        return new ShareTarget(this) {
            @Override
            public String getTag() {
                return "im.yixin:" + scene;
            }

            @Override
            public int getIconRes() {
                return iconRes;
            }

            @Override
            public String getTitle() {
                return label;
            }

            @Override
            public void execute() {
                im.yixin.sdk.api.e req = new im.yixin.sdk.api.e();
                buildTransaction("" + content.type);
                // The message goes in req.a and the scene in req.b. A true result makes this the
                // current sharer; false reports result 2.
                req.a = new YixinMessageBuilder(content).build();
                req.b = scene;
                if (api.a(req)) {
                    ShareManager.getInstance().setCurrentSharer(YixinSharer.this);
                } else {
                    ShareManager.getInstance().notifyShared(YixinSharer.this, 2);
                }
            }

        };
    }

    public static class YixinMessageBuilder {

        private YXMessage message = new YXMessage();

        /**
         * Type 1 uses imageUrl as the page URL, 0 sends content as text, and 4 uses only the
         * in-memory image with no file fallback. The thumbnail is added for every type.
         */
        public YixinMessageBuilder(ShareContent spec) {
            if (spec.type == 1) {
                setWebpage(spec.imageUrl);
            } else if (spec.type == 0) {
                setText(spec.content);
            } else if (spec.type == 4) {
                setImage(spec.image);
            }
            setTitleAndDescription(spec.title, spec.text);
            setThumbnail(spec.thumbnail);
        }

        public YixinMessageBuilder setImage(Bitmap image) {
            message.messageData = new YXImageMessageData(image);
            return this;
        }

        public YixinMessageBuilder setWebpage(String url) {
            message.messageData = new YXWebPageMessageData(url);
            return this;
        }

        public YixinMessageBuilder setThumbnail(Bitmap thumbnail) {
            if (thumbnail == null) {
                return this;
            }
            // Forced to 150x150, then compressed under 32768 bytes. A null thumbnail leaves
            // thumbData unset.
            Bitmap bitmap = Bitmap.createScaledBitmap(thumbnail, 150, 150, true);
            if (bitmap == null) {
                return this;
            }
            message.thumbData = ShareUtils.compressBitmapToLimit(bitmap, 32 * 1024); // < 32k
            return this;
        }

        public YixinMessageBuilder setTitleAndDescription(String title, String description) {
            message.title = title;
            message.description = description;
            return this;
        }

        public YixinMessageBuilder setText(String text) {
            message.messageData = new YXTextMessageData(text);
            return this;
        }

        public YXMessage build() {
            return message;
        }
    }

}
