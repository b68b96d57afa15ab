/*
 * Decides whether a WebView URL's scheme is on a remote whitelist, such as the default "tel" or
 * "mailto". query() fills a fresh instance from "NEPWebViewOutWhiteListKey", and isSupportScheme
 * tests a URL against the parsed list.
 */
package com.netease.epay.sdk.base.qconfig;

import android.net.Uri;
import android.text.TextUtils;

import com.netease.epay.sdk.base.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebviewOutWhiteSchemeConfig implements IConfigFromJson {
    private List<String> outWhiteList;

    public static WebviewOutWhiteSchemeConfig query() {
        WebviewOutWhiteSchemeConfig config = new WebviewOutWhiteSchemeConfig();
        ConfigQuery.getInstance().queryCfg("NEPWebViewOutWhiteListKey", config);
        return config;
    }

    public boolean isSupportScheme(String url){
        boolean result = false;
        // Null or empty URLs return false without parsing.
        if(!TextUtils.isEmpty(url)){
            try{
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                // Case-sensitive comparison of the parsed scheme. For example, "tel:123" yields
                // "tel" and matches the default list. A URL with no scheme gives null, which is
                // not in the list.
                result = (outWhiteList != null && outWhiteList.contains(scheme));
            } catch(Exception e){
                // Parse errors are only logged, and the result stays false.
                LogUtil.e(e.getMessage());
            }
        }
        return result;
    }

    @Override
    public IConfigFromJson json(JSONObject json) {
        if (json != null) {
            JSONArray array = json.optJSONArray("outWhiteList");
            if (array != null) {
                // Built only when "outWhiteList" is a JSON array; otherwise the list stays null
                // and every scheme is rejected.
                outWhiteList = new ArrayList<>();
                for (int i = 0; i < array.length(); ++i) {
                    outWhiteList.add(array.optString(i));
                }
            }
        }
        return this;
    }
}
