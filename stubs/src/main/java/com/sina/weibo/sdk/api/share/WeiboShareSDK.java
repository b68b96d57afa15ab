package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for the old Weibo share SDK's factory (not served). The API asks the package manager
 * for the Weibo app (its version code stands for the API level it supports), sends a share to it
 * as an intent (a card as text, an image as PNG bytes; a message with neither is refused), and reads its
 * reply from the reply intent's extras.
 */
public class WeiboShareSDK {

    public static IWeiboShareAPI createWeiboAPI(final Context context, final String appKey, boolean checkSignature) {
        return new IWeiboShareAPI() {
            private PackageInfo weibo() {
                try {
                    return context.getPackageManager().getPackageInfo("com.sina.weibo", 0);
                } catch (PackageManager.NameNotFoundException e) {
                    return null;
                }
            }

            @Override
            public boolean registerApp() {
                return appKey != null;
            }

            @Override
            public boolean isWeiboAppInstalled() {
                return weibo() != null;
            }

            @Override
            public boolean isWeiboAppSupportAPI() {
                return weibo() != null;
            }

            @Override
            public int getWeiboAppSupportAPI() {
                PackageInfo info = weibo();
                return info == null ? -1 : info.versionCode;
            }

            @Override
            public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
                WeiboMultiMessage message = request.multiMessage;
                if (weibo() == null || message == null || message.mediaObject == null
                        && (message.imageObject == null || message.imageObject.image == null)) {
                    return false;
                }
                Intent intent = new Intent(Intent.ACTION_SEND).setPackage("com.sina.weibo")
                        .setType(message.mediaObject == null ? "image/*" : "text/plain");
                intent.putExtra("_weibo_appKey", appKey);
                intent.putExtra("_weibo_transaction", request.transaction);
                if (message.mediaObject != null) {
                    intent.putExtra(Intent.EXTRA_SUBJECT, message.mediaObject.title);
                    intent.putExtra(Intent.EXTRA_TEXT, message.mediaObject.actionUrl);
                }
                if (message.imageObject != null && message.imageObject.image != null) {
                    ByteArrayOutputStream png = new ByteArrayOutputStream();
                    message.imageObject.image.compress(Bitmap.CompressFormat.PNG, 100, png);
                    intent.putExtra("_weibo_image", png.toByteArray());
                }
                activity.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                if (intent == null || intent.getExtras() == null || handler == null) {
                    return false;
                }
                handler.onResponse(new SendMessageToWeiboResponse(intent.getExtras()));
                return true;
            }
        };
    }
}
