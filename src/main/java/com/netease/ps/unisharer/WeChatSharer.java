/*
 * Shares content through the WeChat open SDK. The constructor creates and registers the IWXAPI,
 * and buildTarget offers the target only when the app is installed and supports a recent enough
 * API. launch either passes type 6 content to onCleanup, which the subclasses override, or builds
 * a SendMessageToWX.Req with WeChatMessageBuilder and sends it. The reply comes back through
 * onActivityIntent and handleIntent to responseHandler, which maps errCode to a result for
 * ShareManager.
 */
package com.netease.ps.unisharer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatSharer extends Sharer {

    protected IWXAPI api;
    protected String label;
    protected int iconRes;
    protected int scene;

    /**
     * Only responses are handled: onResp maps errCode 0 to 0, -4 to 2, -2 to 1 and every other
     * code to 4, then calls notifyShared.
     */
    private IWXAPIEventHandler responseHandler = new IWXAPIEventHandler() {
        @Override
        public void onReq(BaseReq req) {
        }

        @Override
        public void onResp(BaseResp resp) {
            int resultCode;
            switch (resp.errCode) {
                case 0: // 分享成功
                    resultCode = 0;
                    break;
                case -4:
                    resultCode = 2;
                    break;
                case -2:
                    resultCode = 1;
                    break;
                default:
                    resultCode = 4;
            }
            ShareManager.getInstance().notifyShared(WeChatSharer.this, resultCode);
        }
    };

    public WeChatSharer(Context context) {
        this(context, ShareUtils.getWeixinAppId(context));
    }

    public WeChatSharer(Context context, String appId) {
        super(context, appId);
        // The inherited name field is used as the app id for both createWXAPI and registerApp. The
        // one-argument constructor looks up the id with ShareUtils.getWeixinAppId and passes it
        // through as appId.
        api = WXAPIFactory.createWXAPI(context, this.name, true);
        api.registerApp(this.name);
    }

    @Override
    public boolean accepts(ResolveInfo info) {

        // Claims a resolved activity only when its package is exactly com.tencent.mm.
        String packageName = info.activityInfo.applicationInfo.packageName;
        if (packageName.equals("com.tencent.mm")) {
            return true;
        }
        return false;
    }

    @Override
    public void onActivityIntent(Activity activity, Intent intent) {
        super.onActivityIntent(activity, intent);
        api.handleIntent(intent, responseHandler);
    }

    @Override
    public ShareTarget buildTarget(ShareContent content, ResolveInfo info) {
        // Returns null, so no target is offered, unless the app is installed and its supported API
        // level is at least Build.TIMELINE_SUPPORTED_SDK_INT. Unlike the other sharers, this does
        // not store the resolve info on the target.
        if (api.isWXAppInstalled() && api.getWXAppSupportAPI() >= Build.TIMELINE_SUPPORTED_SDK_INT) {
            ShareTarget target = getTarget();
            target.setContent(content);
            return target;
        }
        return null;
    }

    @Override
    protected ShareTarget createTarget() {
        return new ShareTarget(this) {
            @Override
            public String getKey() {
                // The key is "com.tencent.mm:" followed by the scene constant the subclass chose.
                return "com.tencent.mm:" + scene;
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
                // Type 6 skips the SDK request and goes to onCleanup, which the friend and
                // timeline subclasses override to send the file.
                if (content.type == 6) {
                    WeChatSharer.this.onCleanup();
                } else {
                    sendRequest();
                }
            }

            private void sendRequest() {
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // e.g. type 4 with currentTimeMillis 12345 gives the transaction "4:12345".
                req.transaction = buildTransaction("" + content.type);
                req.message = new WeChatMessageBuilder(content).build();
                req.scene = scene;

                // A true sendReq makes this the current sharer while the reply is pending; a false
                // one ends the share below.
                if (api.sendReq(req)) {
                    ShareManager.getInstance().setCurrentSharer(WeChatSharer.this);
                } else {
                    // screen shots fall back to WeChat's own share activity
                    if (content.type == 6) {
                        WeChatSharer.this.onCleanup();
                    } else {
                        ShareManager.getInstance().notifyShared(WeChatSharer.this, 2);
                    }
                }
            }

        };
    }

    private String buildTransaction(final String type) {
        // A null type gives only ":" plus the time, e.g. ":12345".
        return (type != null ? type + ":" : ":") + System.currentTimeMillis();
    }

    /**
     * 为{@link WeChatSharer}构建微信分享内容
     */
    public static class WeChatMessageBuilder {

        /**
         * The constructor fills this one message and build returns it unchanged, so setters called
         * later change the same object.
         */
        private WXMediaMessage message = new WXMediaMessage();

        public WeChatMessageBuilder(ShareContent spec) {
            // Type 1 uses imageUrl as the page URL and type 0 sends spec.content as text. Both add
            // a thumbnail only when one is given.
            if (spec.type == 1) {
                setWebpage(spec.imageUrl);
                setThumbnail(spec.thumbnail);
            } else if (spec.type == 0) {
                setText(spec.content);
                setThumbnail(spec.thumbnail);
            } else if (spec.type == 4) {
                // Type 4 uses the bitmap if it is live; otherwise it decodes the file at videoUrl
                // in RGB_565. Any exception is swallowed, which leaves mediaObject unset.
                try {
                    if (spec.image != null && !spec.image.isRecycled()) {
                        setImage(spec.image);
                    } else {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        setImage(BitmapFactory.decodeFile(spec.videoUrl, options));
                    }
                } catch (Exception e) {
                }
            }
            // This runs for every type, including 6 and unknown types, which get no media object.
            setTitleAndDescription(spec.title, spec.text);
        }

        public WeChatMessageBuilder setImage(Bitmap image) {
            message.mediaObject = new WXImageObject(image);
            return this;
        }

        public WeChatMessageBuilder setWebpage(String url) {
            message.mediaObject = new WXWebpageObject(url);
            return this;
        }

        public WeChatMessageBuilder setThumbnail(Bitmap thumbnail) {
            if (thumbnail == null) {
                return this;
            }
            // Scales to a fixed 150 x 150 with filtering, ignoring the aspect ratio, then
            // compresses with a 32768-byte limit.
            Bitmap bitmap = Bitmap.createScaledBitmap(thumbnail, 150, 150, true);
            if (bitmap == null) {
                return this;
            }
            message.thumbData = ShareUtils.compressBitmapToLimit(bitmap, 32 * 1024); // < 32k
            return this;
        }

        public WeChatMessageBuilder setTitleAndDescription(String title, String description) {
            message.title = title;
            message.description = description;
            return this;
        }

        public WeChatMessageBuilder setText(String text) {
            message.mediaObject = new WXTextObject(text);
            return this;
        }

        public WXMediaMessage build() {
            return message;
        }
    }
}
