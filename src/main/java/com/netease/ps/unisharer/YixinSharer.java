/*
 * Shares content through the Yixin SDK's YXApi. accepts claims resolved activities of the im.yixin
 * package, and buildTarget fills the target with content and resolve info. launch puts a
 * YixinMessageBuilder message into a SendRequest and sends it. The reply comes back through
 * onActivityIntent, which passes the intent and responseListener to api.handleIntent. The
 * constructor sets none of api, scene, label or iconRes, so a subclass must set api before
 * onActivityIntent, buildTarget or launch runs.
 */
package com.netease.ps.unisharer;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;

import im.yixin.sdk.api.YXImageMessageData;
import im.yixin.sdk.api.YXMessage;
import im.yixin.sdk.api.YXTextMessageData;
import im.yixin.sdk.api.YXWebPageMessageData;

public class YixinSharer extends Sharer {

    protected int scene;
    protected im.yixin.sdk.api.YXApi api;
    protected String label;
    protected int iconRes;

    private im.yixin.sdk.api.ApiEventHandler responseListener;

    protected YixinSharer() {
        super(null);
    }

    @Override
    public boolean accepts(ResolveInfo info) {
        // Matches only the exact package name im.yixin.
        String packageName = info.activityInfo.applicationInfo.packageName;
        if (packageName.equals("im.yixin")) {
            return true;
        }
        return false;
    }

    @Override
    public void onActivityIntent(Activity activity, Intent intent) {
        super.onActivityIntent(activity, intent);
        api.handleIntent(intent, responseListener);
    }

    @Override
    public ShareTarget buildTarget(ShareContent content, ResolveInfo info) {
        // A false api.isAppInstalled() returns null, so no target is offered.
        if (!api.isAppInstalled()) {
            return null;
        }
        ShareTarget target = getTarget();
        target.setContent(content);
        target.setResolveInfo(info);
        return target;
    }

    /**
     * A null type gives only ":" plus the time; launch always passes a string.
     */
    private String buildTransaction(final String type) {
        return (type != null ? type + ":" : ":") + System.currentTimeMillis();
    }

    @Override
    protected ShareTarget createTarget() {
        return new ShareTarget(this) {
            @Override
            public String getKey() {
                // The key is "im.yixin:" followed by the subclass's scene value.
                return "im.yixin:" + scene;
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
                im.yixin.sdk.api.SendRequest req = new im.yixin.sdk.api.SendRequest();
                // As in WeChatSharer, e.g. type 1 with currentTimeMillis 12345 gives "1:12345".
                req.transaction = buildTransaction("" + content.type);
                // The message goes in req.message and the scene in req.scene. A true result makes this the
                // current sharer; false reports result 2.
                req.message = new YixinMessageBuilder(content).build();
                req.scene = scene;
                if (api.sendRequest(req)) {
                    ShareManager.getInstance().setCurrentSharer(YixinSharer.this);
                } else {
                    ShareManager.getInstance().notifyShared(YixinSharer.this, 2);
                }
            }

        };
    }

    public static class YixinMessageBuilder {

        /**
         * The constructor fills this message and build returns it unchanged.
         */
        private YXMessage message = new YXMessage();

        public YixinMessageBuilder(ShareContent spec) {
            // Type 1 uses imageUrl as the page URL and type 0 sends spec.content as text. Type 4
            // uses spec.image as it is, with no decoding from file, unlike WeChatMessageBuilder.
            // Type 6 and unknown types get no message data.
            if (spec.type == 1) {
                setWebpage(spec.imageUrl);
            } else if (spec.type == 0) {
                setText(spec.content);
            } else if (spec.type == 4) {
                setImage(spec.image);
            }
            setTitleAndDescription(spec.title, spec.text);
            // Title, description and thumbnail are applied for every type, after the data object
            // is set.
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
            // Stretches to 150 x 150 with filtering, then compresses with a 32 * 1024 byte limit.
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
