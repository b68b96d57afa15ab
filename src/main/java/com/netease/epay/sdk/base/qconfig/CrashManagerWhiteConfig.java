/*
 * Decides from a remote whitelist of package names whether the host app is covered by crash
 * capture. query() fills a fresh instance from the "NEPCrashMangerWhiteListKey" config, and
 * isInWhiteList checks the app's package name against it.
 */
package com.netease.epay.sdk.base.qconfig;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 崩溃捕获白名单配置，按应用包名匹配
 */
public class CrashManagerWhiteConfig implements IConfigFromJson {
    private List<String> whiteList;

    public static CrashManagerWhiteConfig query() {
        CrashManagerWhiteConfig config = new CrashManagerWhiteConfig();
        ConfigQuery.getInstance().queryCfg("NEPCrashMangerWhiteListKey", config);
        return config;
    }

    public boolean isInWhiteList(Context context) {
        // With no context, or when the config held no "whiteList" array, the answer is false.
        if (context != null && whiteList != null) {
            String packageName = context.getPackageName();
            // Exact package-name match; no wildcard or prefix forms.
            return whiteList.contains(packageName);
        }
        return false;
    }

    @Override
    public IConfigFromJson json(JSONObject json) {
        if (json != null) {
            JSONArray array = json.optJSONArray("whiteList");
            if (array != null) {
                // Replaces any earlier list, so the latest parsed config wins.
                whiteList = new ArrayList<>();
                for (int i = 0; i < array.length(); ++i) {
                    whiteList.add(array.optString(i));
                }
            }
        }
        return this;
    }
}
