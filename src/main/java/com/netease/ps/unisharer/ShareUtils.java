/*
 * Static helpers for the sharers. They compress bitmaps to JPEG, optionally stepping the quality
 * down until the output fits a size limit. They look up platform app ids and keys from manifest
 * meta-data, with string resources as fallback. They also turn a file path into a Uri that can be
 * shared.
 */
package com.netease.ps.unisharer;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class ShareUtils {
    /**
     * 将一个bitmap压缩成byte数组
     */
    public static byte[] compressBitmap(Bitmap bitmap, int maxQuality) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The whole bitmap is encoded in memory, and maxQuality is the JPEG quality from 0 to 100.
        bitmap.compress(Bitmap.CompressFormat.JPEG, maxQuality, baos);
        return baos.toByteArray();
    }

    /**
     * 将bitmap压缩成一个小于指定大小的byte数组，无法满足时返回null
     */
    public static byte[] compressBitmapToLimit(Bitmap bitmap, int limit) {
        // Each try re-encodes the original bitmap, highest quality first, so the first fit is the
        // best quality that fits.
        int qualities[] = new int[] {85, 70, 60, 50, 40, 30, 20, 10, 5};
        byte[] ret = null;
        for (int i = 0; i < qualities.length; i++) {
            ret = compressBitmap(bitmap, qualities[i]);
            // The result must be strictly below limit, so a result of exactly limit bytes moves on
            // to the next quality and a limit of 0 or less never fits. Null is returned when
            // quality 5 still misses.
            if (ret.length < limit) {
                return ret;
            }
        }
        return null;
    }

    public static String getWeixinAppId(Context context) {
        // Each getter names a meta-data key and the string resource id used as its fallback.
        return getMetaDataOrResource(context,  "ntes_ps_unisharer__weixin_appId", StringIds.ntes_ps_unisharer__weixin_appId);
    }

    public static String getQqAppId(Context context) {
        return getMetaDataOrResource(context, "ntes_ps_unisharer__qq_appId", StringIds.ntes_ps_unisharer__qq_appId);
    }

    public static String getGodlikeAppId(Context context) {
        return getMetaDataOrResource(context, "ntes_ps_unisharer__godlike_appId", StringIds.ntes_ps_unisharer__godlike_appId);
    }

    public static String getWeiboAppKey(Context context) {
        return getMetaDataOrResource(context, "ntes_ps_unisharer__weibo_appKey", StringIds.ntes_ps_unisharer__weibo_appKey);
    }

    public static String getMetaData(Context context, String name) {
        try {
            // Reads the app's own manifest meta-data. NameNotFoundException is logged and gives
            // null, which getMetaDataOrResource turns into the resource value.
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data; the resource is used then.
            return ai.metaData == null ? null : ai.metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getMetaDataOrResource(Context context, String key, int resId) {
        String ret = getMetaData(context, key);
        // Both null and an empty string fall back to the resource.
        if (TextUtils.isEmpty(ret)) {
            return context.getResources().getString(resId);
        }

        return ret;
    }

    public static Uri getFileUri(Context context, String path) {
        // From API 24 on, a content Uri comes from FileProvider with the authority packageName +
        // ".fileprovider", which needs that provider declared and covering the path. Earlier
        // versions get a plain file Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
        } else {
            return Uri.fromFile(new File(path));
        }
    }
}
