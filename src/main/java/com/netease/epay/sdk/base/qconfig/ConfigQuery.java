/*
 * Keeps a process-wide cache of configuration strings keyed by config name. preInit seeds it from
 * built-in defaults passed through the local store, and sync refreshes it from the server. Readers
 * call query for the raw string, or queryCfg to parse it as a JSON object into an IConfigFromJson
 * holder; the small config classes in this package work that way. sync sends each cached key with
 * its hash, merges valid returned entries into the cache, persists them and rebuilds the parsed
 * SdkDmConfigs. preInit has to run first, because an empty cache makes query return null and makes
 * sync send an empty list.
 */
package com.netease.epay.sdk.base.qconfig;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.db.DataSupport;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigQuery {

    /**
     * Eagerly created singleton, so getInstance needs no locking.
     */
    private static ConfigQuery instance = new ConfigQuery();

    /**
     * Maps config key to its entry. Only keys put here are reported to the server by sync, and
     * query returns null for any other key.
     */
    ConcurrentHashMap<String, ConfigObj> cache = new ConcurrentHashMap<String, ConfigObj>(16);

    /**
     * Parsed form of "epaysdk_aos_configs_json". It is rebuilt after preInit and after each sync
     * response that carries entries, and stays null until preInit runs.
     */
    private SdkDmConfigs dmConfigs;

    //配置拉取未成功时使用的默认值
    private static HashMap<String, String> defaultConfigs = new HashMap<String, String>() {
        {
            // Each key listed here is seeded by preInit, so this set decides which keys exist
            // before the first sync. A new key needs an entry here to be queried and synced.
            put("epaysdk_aos_risk_info_switch", "ON");
            put("NEP_Batch_Hubble_Config", "{\"AOS\":{\"enableBatchHubblePost\":true,\"batchSize\":6}}");
            put("NEP_AddCard_CMB_Name_Regex", "[\uff0e\u3001\uff0c\uff1b\u3002\ufe52]");
            put("NEKaoLaPay_Configuration", ConfigConstants.KAOLA_PAY_CONFIG_DEFAULT);
            put("NEP_YiDun_Config", "{\"yidun_Android\":{\"com.kaola\":\"YOUR_YIDUN_PRODUCT_ID_1\",\"com.netease.epay\":\"YOUR_YIDUN_PRODUCT_ID_2\"}}");
            put("epaysdk_aos_configs_json", "{\"paramsKaolaSignature\":true,\"devIdGrayOpen\":true}");
            put("epaysdk_static_urls", "");
            put("EPay_Track_CallResult_Whitelist", "");
            put("NEP_SwitchAccount_Config", "{\n    \"enableQuickSwitch\": true,\n    \"ursEmailForgetPasswordUrl\": \"https://reg.account.example/getpasswd/RetakePassword.jsp\",\n    \"ursPhoneForgetPasswordUrl\": \"https://aq.account.example/ydaq/welcome?module=offlinePasswordFind\",\n    \"ursMsg\": {\n        \"000\": \"\u767b\u5f55\u72b6\u6001\u5931\u6548\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55\",\n        \"001\": \"\u7cfb\u7edf\u9519\u8bef\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\",\n        \"002\": \"\u767b\u5f55\u64cd\u4f5c\u8fc7\u4e8e\u9891\u7e41\uff0c\u8bf7\u4e00\u5c0f\u65f6\u540e\u91cd\u8bd5\",\n        \"003\": \"\u9a8c\u8bc1\u672a\u901a\u8fc7\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165\",\n        \"004\": \"\u8d26\u53f7\u6216\u5bc6\u7801\u9519\u8bef\",\n        \"005\": \"\u8be5\u8d26\u53f7\u5df2\u88ab\u9501\u5b9a\",\n        \"006\": \"\u8d26\u53f7\u670d\u52a1\u5df2\u5230\u671f\uff0c\u8bf7\u7eed\u8d39\u540e\u4f7f\u7528\",\n        \"007\": \"\u767b\u5f55\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55\",\n        \"008\": \"\u8d26\u53f7\u6216\u5bc6\u7801\u9519\u8bef\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165\",\n        \"009\": \"\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\",\n        \"010\": \"\u8bf7\u8f93\u5165\u6b63\u786e\u683c\u5f0f\u7684\u624b\u673a\u53f7\u7801\",\n        \"011\": \"\u4e3a\u4fdd\u8bc1\u60a8\u7684\u8d26\u53f7\u5b89\u5168\uff0c\u672c\u6b21\u767b\u5f55\u8bf7\u4f7f\u7528\u77ed\u4fe1\u767b\u5f55\",\n        \"012\": \"\u9519\u8bef\u6b21\u6570\u8fc7\u591a\uff0c\u8bf7\u4e00\u5c0f\u65f6\u540e\u91cd\u8bd5\"\n    },\n    \"ursErr\": {\n        \"400\": {\n            \"msg\": \"000\"\n        },\n        \"401\": {\n            \"msg\": \"001\"\n        },\n        \"402\": {\n            \"msg\": \"001\"\n        },\n        \"412\": {\n            \"msg\": \"012\"\n        },\n        \"413\": {\n            \"msg\": \"003\"\n        },\n        \"414\": {\n            \"msg\": \"002\"\n        },\n        \"415\": {\n            \"msg\": \"002\"\n        },\n        \"416\": {\n            \"msg\": \"002\"\n        },\n        \"417\": {\n            \"msg\": \"002\"\n        },\n        \"418\": {\n            \"msg\": \"002\"\n        },\n        \"419\": {\n            \"msg\": \"002\"\n        },\n        \"420\": {\n            \"msg\": \"004\"\n        },\n        \"422\": {\n            \"msg\": \"005\",\n            \"url\": \"https://aq.account.example/ydaq/welcome?module=offAccountUnlock\",\n            \"btnTitle\": \"\u81ea\u4e3b\u89e3\u9501\"\n        },\n        \"423\": {\n            \"msg\": \"006\",\n            \"url\": \"http://vip.mail.example/webapp/#from=login&domain=mail&accountChange=1\",\n            \"btnTitle\": \"\u524d\u5f80\u7eed\u8d39\"\n        },\n        \"427\": {\n            \"msg\": \"007\"\n        },\n        \"460\": {\n            \"msg\": \"008\"\n        },\n        \"500\": {\n            \"msg\": \"009\"\n        },\n        \"503\": {\n            \"msg\": \"009\"\n        },\n        \"601\": {\n            \"msg\": \"010\"\n        },\n        \"602\": {\n            \"msg\": \"010\",\n            \"url\": \"https://aq.account.example/ydaq/welcome?module=offAccountAppeal\",\n            \"btnTitle\": \"\u89e3\u51bb\"\n        },\n        \"605\": {\n            \"msg\": \"008\"\n        },\n        \"609\": {\n            \"msg\": \"011\",\n            \"isAlert\": true\n        },\n        \"635\": {\n            \"msg\": \"008\"\n        },\n        \"4301\": {\n            \"msg\": \"008\"\n        },\n        \"4302\": {\n            \"msg\": \"008\"\n        },\n        \"4401\": {\n            \"msg\": \"008\"\n        },\n        \"412414\": {\n            \"msg\": \"002\"\n        },\n        \"412415\": {\n            \"msg\": \"002\"\n        },\n        \"412417\": {\n            \"msg\": \"002\"\n        },\n        \"460416\": {\n            \"msg\": \"002\"\n        },\n        \"460417\": {\n            \"msg\": \"002\"\n        },\n        \"460418\": {\n            \"msg\": \"002\"\n        },\n        \"460419\": {\n            \"msg\": \"002\"\n        }\n    }\n}");
            put("NEPWebViewOutWhiteListKey", "{\n    \"outWhiteList\": [\n        \"epay163\",\n        \"tel\",\n        \"mailto\",\n        \"mbspay\",\n        \"bocpay\",\n        \"psbc\"\n    ]\n}");
            put("NEPCrashMangerWhiteListKey", "");
        }
    };

    public static ConfigQuery getInstance() {
        return instance;
    }

    private ConfigQuery() {

    }

    public SdkDmConfigs getDmConfigs() {
        return dmConfigs;
    }

    public void preInit() {


        // Seeds only an empty cache, so a second preInit keeps values that sync has already merged
        // in.
        if (cache.size() == 0) {         //初始化
            for (Map.Entry<String, String> entry : defaultConfigs.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                ConfigObj obj = new ConfigObj(key, value, "");
                // The object built from the default goes through DataSupport's query(), and
                // whatever that returns is cached under the key with an empty hash.
                obj = (ConfigObj) obj.query();
                cache.put(key, obj);
            }
        }

        // Runs on every preInit, even when seeding was skipped, so dmConfigs reflects the current
        // cache.
        dmConfigs = (SdkDmConfigs) queryCfg("epaysdk_aos_configs_json", new SdkDmConfigs());
    }

    /**
     * Returns the raw cached string. It returns null both for an unknown key and before preInit.
     */
    public String query(String key) {
        ConfigObj obj = cache.get(key);
        if (obj != null) {
            return obj.value;
        }
        LogUtil.e("ConfigQuery:U must call init() first !!!");
        return null;

    }

    /**
     * Parses the cached value into impl and returns what impl.json returns; every holder shown
     * here returns itself. A null or empty string, or text that is not a JSON object, leaves impl
     * untouched and returns it as given. Callers therefore always get their holder back, possibly
     * unfilled.
     */
    public IConfigFromJson queryCfg(String cfgKey, IConfigFromJson impl) {
        String jsonStr = query(cfgKey);
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject json = new JSONObject(jsonStr);
                if (impl != null) {
                    return impl.json(json);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return impl;
    }

    /**
     * 同步配置信息，不带回调
     */
    public void sync(Context activity, JSONObject postJson) {
        // Same as the three-argument form with no callback.
        sync(activity, postJson, null);
    }

    /**
     * 同步配置信息，完成后回调 callback
     *
     */
    public void sync(Context activity, JSONObject postJson, final ISyncCallBack callback) {
        // Builds one {configKey, configValueHash} object for each cached entry. For a key still on
        // its default, the hash is the empty string set in preInit.
        JSONArray array = new JSONArray();
        for (Map.Entry<String, ConfigObj> entry : cache.entrySet()) {
            if (entry.getValue() != null) {
                JSONObject configQueryInfo = new JSONObject();
                try {
                    configQueryInfo.put("configKey", entry.getValue().key);
                    configQueryInfo.put("configValueHash", entry.getValue().hash);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                array.put(configQueryInfo);
            }
        }

        // A caller-supplied postJson is changed in place by adding "configQuery" to it.
        if (postJson == null) {
            postJson = new JSONObject();
        }
        try {
            postJson.put("configQuery", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The activity is passed on only when it is a FragmentActivity; any other Context becomes
        // null.
        HttpClient.startRequest("query_config.data",
                postJson,
                false,
                activity instanceof FragmentActivity ? (FragmentActivity) activity : null,
                new ResponseCallback<ConfigQueryResult>() {
                    @Override
                    public void success(FragmentActivity context, ConfigQueryResult response) {
                        handleResponse(context, response);
                    }

                    @Override
                    public boolean parseFailureBySelf(NewBaseResponse response) {

                        // A failed request still hands the callback the current dmConfigs, so
                        // callers go on with whatever preInit or an earlier sync produced. Default
                        // failure handling then continues through super.
                        if (callback != null) {
                            callback.success(dmConfigs);
                        }
                        return super.parseFailureBySelf(response);
                    }

                    private void handleResponse(FragmentActivity activity, ConfigQueryResult response) {
                        // A null response or an empty configInfos list changes nothing, and the
                        // callback is not called on this path.
                        if (response != null && response.configInfos != null && response.configInfos.size() > 0) {
                            final List<ConfigObj> list = new ArrayList<ConfigObj>();

                            for (ConfigObj configInfo : response.configInfos) {
                                // Entries missing key, value or hash are dropped from both cache
                                // and storage. For example, an entry with a null hash is skipped,
                                // so the old value and hash remain and are sent again next sync.
                                if (configInfo.key != null && configInfo.value != null && configInfo.hash != null) {
                                    list.add(configInfo);
                                    cache.put(configInfo.key, configInfo);
                                }
                            }
                            // Only the accepted entries are handed to asyncSaveAll; the cache is
                            // already updated when this runs.
                            DataSupport.asyncSaveAll(list);

                            // Reparsed because the response may have replaced
                            // "epaysdk_aos_configs_json", and the callback should see the new
                            // value.
                            dmConfigs = (SdkDmConfigs) queryCfg("epaysdk_aos_configs_json", new SdkDmConfigs());
                            if (callback != null) {
                                callback.success(dmConfigs);
                            }
                        }
                    }
                },
                false);
    }

}
