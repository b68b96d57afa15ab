/*
 * Shares content through the app.gl.sdk OpenApi, which the constructor creates and registers with
 * the given app id. A target's launch builds a SendMessageToGL for the content type, sends it, and
 * marks this sharer current if the send succeeds. The app's reply comes in through
 * onActivityIntent, which passes the intent to handleIntent2 with responseListener. That listener
 * maps the SDK error code to a result code for ShareManager. Subclasses set scene, label and
 * iconRes after calling this constructor.
 */
package com.netease.ps.unisharer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.List;

import app.gl.sdk.ApiEventHandler;
import app.gl.sdk.ApiFactory;
import app.gl.sdk.BaseResponse2;
import app.gl.sdk.OpenApi;
import app.gl.sdk.PictureMessage;
import app.gl.sdk.SendMessageToGL;
import app.gl.sdk.WebpageMessage;

public class GodlikeSharer extends Sharer {

    private OpenApi api;
    protected String label;
    protected int iconRes;
    protected int scene;

    /**
     * Maps errorCode to the codes given to notifyShared: 0 to 0, -2 to 1, -3 to 2 and -5 to 4; any
     * other value also gives 0.
     */
    private ApiEventHandler responseListener = new ApiEventHandler() {
        @Override
        public void onResponse2(BaseResponse2 response) {
            int resultCode;
            switch (response.errorCode) {
                case 0:
                    resultCode = 0;
                    break;
                case -2:
                    resultCode = 1;
                    break;
                case -3:
                    resultCode = 2;
                    break;
                case -5:
                    resultCode = 4;
                    break;
                default:
                    resultCode = 0;
            }
            ShareManager.getInstance().notifyShared(GodlikeSharer.this, resultCode);
        }
    };

    public GodlikeSharer(Context context, String appId) {
        super(context, appId);
        // The api is created and registered before any target exists, because isEnabled and launch
        // both use it.
        api = ApiFactory.createApi(appId, context);
        api.registerApp(appId);
    }

    @Override
    public boolean accepts(ResolveInfo info) {
        return false;
    }

    @Override
    public void onActivityIntent(Activity activity, Intent intent) {
        super.onActivityIntent(activity, intent);
        api.handleIntent2(intent, responseListener);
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
                // The key is built from scene, e.g. the friend subclass (scene 1) gives
                // "godlike:1" and the timeline subclass gives "godlike:0".
                return "godlike:" + scene;
            }

            @Override
            public boolean isEnabled() {
                return api.isInstalled();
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
                try {
                    // When the app is not installed, nothing is sent and nothing is reported.
                    if (!isEnabled()) {
                        return;
                    }
                    SendMessageToGL message = new SendMessageToGL();
                    message.scene = scene;

                    // Caption made by joining source, title, a fixed literal and imageUrl; types 6
                    // and 4 use it as the picture text. A null field appears as "null" in the
                    // string.
                    String E = content.source + content.title + "\u2014\u2014>\u70b9\u51fb\u67e5\u770b\u8be6\u60c5\u5662 " + content.imageUrl;

                    // Type 6 ("screen_shot" in ShareChannelRegistry) sends the file at
                    // content.videoUrl by its path, without loading it.
                    if (content.type == 6) {
                        PictureMessage mesage = new PictureMessage();
                        List<String> images = new ArrayList<>();
                        images.add(content.videoUrl);
                        mesage.setImagePaths(images);
                        mesage.setText(E);
                        message.message = mesage;
                    } else if (content.type == 4) {
                        PictureMessage mesage = new PictureMessage();
                        List images = new ArrayList<>();

                        // Type 4 ("image") needs pixels. A missing or recycled content.image is
                        // decoded from the file at videoUrl and stored back into content, so a
                        // later share reuses it.
                        if (content.image == null || content.image.isRecycled()) {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.RGB_565;      // 默认是Bitmap.Config.ARGB_8888
                            content.image = BitmapFactory.decodeFile(content.videoUrl, options);
                        }
                        // The compressed bytes, limited to 32 * 1024 = 32768, go into the list
                        // passed to setImages.
                        images.add(ShareUtils.compressBitmapToLimit(content.image, 32 * 1024));
                        mesage.setImages(images);
                        mesage.setText(E);
                        message.message = mesage;
                    } else if (content.type == 1) {
                        WebpageMessage mesage = new WebpageMessage();
                        mesage.webpageUrl = content.imageUrl;
                        mesage.title = content.title;
                        // Only scene 1 gets a description. The thumbnail is compressed only when
                        // one is present; otherwise thumbData is null.
                        if (scene == 1) {
                            mesage.description = content.text;
                        }
                        mesage.thumbData = content.thumbnail == null ? null : ShareUtils.compressBitmapToLimit(content.thumbnail, 32 * 1024);
                        message.message = mesage;
                    }
                    // For types other than 6, 4 and 1, message.message is left unset and the
                    // request is still sent. A true result makes this the current sharer while the
                    // reply is pending; false reports result 2 at once.
                    boolean hasResult = api.sendRequest(message);
                    if (hasResult) {
                        ShareManager.getInstance().setCurrentSharer(GodlikeSharer.this);
                    } else {
                        ShareManager.getInstance().notifyShared(GodlikeSharer.this, 2);
                    }
                } catch (Exception e) {
                    // Any exception is only printed, so that launch calls neither setCurrentSharer
                    // nor notifyShared.
                    e.printStackTrace();
                }
            }
        };
    }

}
