/*
 * Sharer that posts share content to Weibo through the Weibo SDK. buildTarget offers the target
 * only when the Weibo app is installed and reports a high enough API level. The target's launch
 * records this sharer as current in ShareManager, builds a message with WeiboMessageBuilder and
 * sends it; if the SDK call fails on type 6 content, it falls back to an explicit send intent. The
 * result comes back through onActivityIntent and ends in ShareManager.notifyShared.
 */
package com.netease.ps.unisharer;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboResponse;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;

public class WeiboShareTarget extends Sharer {

    /**
     * Builds the message from content.type. Type 1 becomes a webpage with title, text and
     * thumbnail, types 4 and 6 become a single image, and any other type leaves the message empty.
     * The setters that write to mediaObject need it set first, which setWebpage does.
     */
    protected class WeiboMessageBuilder {
        private WeiboMultiMessage multiMessage;

        public WeiboMessageBuilder(ShareContent content ) {
            multiMessage = new WeiboMultiMessage();

            if (content.type == 1) {
                // The webpage action URL comes from content.imageUrl; its default text is the
                // template filled with the title, then the text.
                String apkUrl = content.imageUrl;

                String appUrl = String.format(activity.getResources().getString(Strings.ntes_ps_unisharer__share_with__weibo_web_template), content.title, content.text);

                setWebpage(apkUrl, appUrl);

                if (content.imageUrl != null)
                    setActionUrl(content.imageUrl);

                ensureMediaObject();
                // Each message gets a fresh GUID as its identifier.
                multiMessage.mediaObject.identify = Utility.generateGUID();
                setTitleAndDescription(content.title, content.text);
                setThumbnail(content.thumbnail);
            }
            if (content.type == 6 || content.type == 4) {
                // A live bitmap in content.image is used as it is. Otherwise the file at
                // content.videoUrl is decoded as RGB_565, which uses two bytes per pixel instead
                // of four for ARGB_8888. Either way, the path is recorded as imagePath.
                if (content.image != null && !content.image.isRecycled()) {
                    setImageObject(content.image);
                    multiMessage.imageObject.imagePath = content.videoUrl;
                } else {
                    BitmapFactory.Options sBitmapOptions = new BitmapFactory.Options();
                    sBitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
                    Bitmap sFile = BitmapFactory.decodeFile(content.videoUrl, sBitmapOptions);
                    setImageObject(sFile);
                    multiMessage.imageObject.imagePath = content.videoUrl;
                }
                multiMessage.setMsgType(WeiboMultiMessage.OneImageType);
            }
        }

        /**
         * Keeps an existing media object. Otherwise it uses the image object, then the text
         * object, and throws if neither exists.
         */
        private void ensureMediaObject() {
            if (multiMessage.mediaObject != null) {
                return;
            }

            if (multiMessage.imageObject != null) {
                multiMessage.mediaObject = multiMessage.imageObject;
            } else if (multiMessage.textObject != null) {
                multiMessage.mediaObject = multiMessage.textObject;
            } else {
                throw new RuntimeException("no sutiable object");
            }
        }

        public WeiboMessageBuilder setImageObject(Bitmap bmp) {
            ImageObject object = new ImageObject();
            object.setImageObject(bmp);
            multiMessage.imageObject = object;
            return this;
        }

        public WeiboMessageBuilder setWebpage(String apkUrl, String appUrl) {
            WebpageObject object = new WebpageObject();
            object.actionUrl = apkUrl;
            object.defaultText = appUrl;
            multiMessage.mediaObject = object;
            return this;
        }

        /**
         * A null bitmap adds no thumbnail. Otherwise the bitmap is scaled to 150 by 150 with
         * filtering, ignoring its aspect ratio.
         */
        public WeiboMessageBuilder setThumbnail(Bitmap bitmap) {
            if (bitmap == null)
                return this;
            Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
            multiMessage.mediaObject.setThumbImage(thumb);
            return this;
        }

        public WeiboMessageBuilder setActionUrl(String actionUrl) {
            multiMessage.mediaObject.actionUrl = actionUrl;
            return this;
        }

        public WeiboMultiMessage build() {
            return multiMessage;
        }

        public WeiboMessageBuilder setTitleAndDescription(String title, String description) {
            multiMessage.mediaObject.title = title;
            multiMessage.mediaObject.description = description;
            return this;
        }
    }

    protected Activity activity;

    protected IWeiboShareAPI weiboApi;

    protected int iconRes;

    protected String title;

    /**
     * Uses the app key that ShareUtils reads for this activity.
     */
    public WeiboShareTarget(Activity activity) {
        this(activity, ShareUtils.getWeiboAppKey(activity));
    }

    public WeiboShareTarget(Activity activity, String appId) {
        super(activity, appId);
        this.activity = activity;

        Resources resources = activity.getResources();
        // The API is registered once here, before any request is sent.
        weiboApi = WeiboShareSDK.createWeiboAPI(activity, name, false);
        weiboApi.registerApp();

        iconRes = Drawables.ic_menu_ntes_ps_unisharer__weibo;
        title = resources.getString(Strings.ntes_ps_unisharer__share_with__weibo);
    }

    @Override
    protected ShareTarget createTarget() {
        // getOrder returns the icon resource id, which is positive, so the chooser views load it
        // as an image resource.
        return new ShareTarget(this) {

            @Override
            public int getOrder() {
                return iconRes;
            }

            @Override
            public String getLabel() {
                return title;
            }

            @Override
            public void launch() {
                // Set before sending so ShareEntryActivity can route Weibo's reply back to this
                // sharer.
                ShareManager.getInstance().setCurrentSharer(WeiboShareTarget.this);

                SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
                request.transaction = buildTransactionId(content.type + "");
                request.multiMessage = new WeiboMessageBuilder(content).build();

                // A false return means the request was not sent. Only type 6 then tries the
                // explicit intent; other types report result 2 at once.
                boolean functional = weiboApi.sendRequest(activity, request);
                if( !functional ){
                    if( content.type == 6 ) { //当sdk不可用情况下，尝试使用intent的方式转发到微博
                        shareViaIntent(content);
                    } else {
                        ShareManager.getInstance().notifyShared(WeiboShareTarget.this, 2);
                    }
                }
            }

            @Override
            public String getKey() {
                // Fixed key under which ShareHistoryDb records access times for this target.
                return "com.sina.weibo:0";
            }

        };
    }

    /**
     * Without a file path there is nothing to send: the share fails (result 2); otherwise it sends
     * the file to the Weibo app as an image stream.
     */
    private void shareViaIntent(ShareContent content) {
        if (TextUtils.isEmpty(content.videoUrl)) {
            ShareManager.getInstance().notifyShared(this, 2);
            return;
        }

        Intent intent = new Intent();
        intent.setPackage("com.sina.weibo");
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + content.videoUrl));
        intent.setType("image/*");
        intent.putExtra("Kdescription", content.content);

        activity.startActivity(intent);
    }

    @Override
    public boolean accepts(ResolveInfo resolveInfo) {
        // Matches only resolve entries whose package is exactly com.sina.weibo.
        String pkg = resolveInfo.activityInfo.applicationInfo.packageName;
        if (pkg.equals("com.sina.weibo")) {
            return true;
        } else
            return false;
    }

    /**
     * Joins the type and the current time in milliseconds with a colon: type "6" gives "6:"
     * followed by the millis, and a null type gives a colon followed by the millis.
     */
    private String buildTransactionId(String type) {
        return (type != null ? type + ":" : ":") + System.currentTimeMillis();
    }

    /**
     * Used when the activity passed to onActivityIntent is not a Weibo response handler. Codes 0,
     * 1 and 2 pass through and any other code becomes 4.
     */
    private IWeiboHandler.Response responseHandler = new IWeiboHandler.Response() {

        @Override
        public void onResponse(BaseResponse baseResp) {
            int result;
            switch (baseResp.errCode) {
                case 0:
                    result = 0;
                    break;
                case 1:
                    result = 1;
                    break;
                case 2:
                    result = 2;
                    break;
                default:
                    result = 4;
                    break;
            }

            ShareManager.getInstance().notifyShared(WeiboShareTarget.this, result);
        }

    };

    @Override
    public void onActivityIntent(Activity activity, Intent intent) {
        super.onActivityIntent(activity, intent);

        // ShareEntryActivity implements IWeiboHandler.Response, so it takes this branch and is
        // passed to the SDK as the handler.
        if (activity instanceof IWeiboHandler.Response) {
            weiboApi.handleWeiboResponse(intent, (IWeiboHandler.Response) activity);
        } else {
            // If building the response from the extras throws, the stack trace is printed and
            // result 4 is reported.
            try {
                SendMessageToWeiboResponse response = new SendMessageToWeiboResponse(intent.getExtras());

                responseHandler.onResponse(response);
            } catch (Exception e) {
                e.printStackTrace();

                ShareManager.getInstance().notifyShared(this, 4);
            }
        }
    }

    @Override
    public ShareTarget buildTarget(ShareContent content, ResolveInfo resolve) {
        // Returns null, so no target is offered, unless Weibo is installed, supports the API and
        // reports a support level of at least 10351.
        if (!weiboApi.isWeiboAppInstalled()) {
            return null;
        }
        if (!weiboApi.isWeiboAppSupportAPI()) {
            return null;
        }
        if (weiboApi.getWeiboAppSupportAPI() < 10351) {
            return null;
        }
        // Fills the target from getTarget with this content and resolve info before returning it.
        ShareTarget target = getTarget();
        target.setContent(content);
        target.setResolveInfo(resolve);

        return target;
    }

}
