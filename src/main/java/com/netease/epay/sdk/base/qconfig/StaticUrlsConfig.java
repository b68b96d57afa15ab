/*
 * Looks up named URLs from a JSON config object, accepting a value only when it is an http or
 * https URL.
 */
package com.netease.epay.sdk.base.qconfig;

import android.webkit.URLUtil;

import org.json.JSONObject;

public class StaticUrlsConfig implements IConfigFromJson {

    private JSONObject json;

    @Override
    public IConfigFromJson json(JSONObject config) {
        this.json = config;
        return this;
    }

    //按名称取配置中的url，不是http(s)地址时返回默认url
    public String queryUrl(String fromAos, String defaultUrl) {
        if (json != null) {
            // optString gives "" for a missing key, which fails both URL checks, so defaultUrl is
            // returned.
            String urlValue = json.optString(fromAos);
            if (URLUtil.isHttpUrl(urlValue) || URLUtil.isHttpsUrl(urlValue)) {
                return urlValue;
            }
        }
        return defaultUrl;
    }

}
