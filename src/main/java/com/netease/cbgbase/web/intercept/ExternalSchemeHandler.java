/*
 * Intercepts URL loads in a WebView and hands two kinds of link to other apps through ACTION_VIEW
 * intents. shouldOverrideUrlLoading first tries handleApkUrl, which claims http, https or ftp URLs
 * whose path ends in .apk. It then compares the URL's scheme with the per-instance whitelist and
 * opens matches externally. Both paths start activities from resolveContext, so a WebView or
 * Activity must be attached first; anything else falls back to the base class, which returns
 * false.
 */
package com.netease.cbgbase.web.intercept;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * webview中处理
 * 1、白名单中的协议交给外部应用打开
 * 2、url里有.apk且为http、https、ftp协议时，交给系统打开
 */
public class ExternalSchemeHandler extends BaseWebClient {

    /**
     * Copied into each instance's whitelist at construction, so entries added here later only
     * reach handlers created afterwards.
     */
    public static Set<String> sharedWhitelist = new HashSet<>();
    protected Set<String> whitelist = new HashSet<>(sharedWhitelist);

    private static final List<String> webSchemes = Arrays.asList("http", "https", "ftp");

    /**
     * The query string is cut off before the ending is tested, so a URL ending in "app.apk?v=2"
     * counts as ending in "app.apk", while ".apk" appearing only mid-path returns false. True is
     * returned even when starting the activity throws, because the exception is swallowed.
     */
    private boolean handleApkUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) return false;
        if (!url.contains(".apk")) return false;

        if (url.contains("?")) {
            url = url.substring(0, url.indexOf("?"));
        }
        if (TextUtils.isEmpty(url)) return false;

        String scheme = extractScheme(url);
        if (TextUtils.isEmpty(scheme)) return false;

        scheme = scheme.toLowerCase();
        if (!webSchemes.contains(scheme)) return false;

        if (url.endsWith(".apk")) {
            // 交给系统打开apk链接
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                context.startActivity(intent);
            } catch (Exception e) {
                //ignore
            }
            return true;
        }

        return false;
    }

    /**
     * Returns the text before the first "://", so a URL written as "scheme:rest" without it yields
     * null and can never match the whitelist.
     */
    private String extractScheme(String url) {
        if (TextUtils.isEmpty(url)) return null;
        if (url.contains("://")) {
            return url.substring(0, url.indexOf("://"));
        }
        return null;
    }

    @Override
    public boolean shouldOverrideUrlLoading(String url) {
        if (handleApkUrl(resolveContext(), url)) return true;

        String scheme = extractScheme(url);
        if (TextUtils.isEmpty(scheme)) return false;
        for (String item : whitelist) {
            if (null != item && item.equalsIgnoreCase(scheme)) {
                openInBrowser(resolveContext(), url);
                return true;
            }

        }
        return super.shouldOverrideUrlLoading(url);
    }

    private void openInBrowser(Context context, String url) {
        try {
            // FLAG_ACTIVITY_NEW_TASK lets the start succeed when the resolved context is not an
            // Activity.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
