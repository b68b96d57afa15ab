/*
 * Answers whether a request URL is on the call-result tracking whitelist. On first use it reads
 * the "EPaySDK" array of that config into a static list and reuses the list afterwards.
 */
package com.netease.epay.sdk.base.qconfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CallresultWhitelist implements IConfigFromJson {

    private static List<String> urlWhitelist;
    private JSONObject config;

    public static boolean isUrlInWhitelist(String requestUrl){

        // The list is built once per process. If the config is absent or the array is empty, the
        // list stays null, so each later call repeats the lookup and returns false.
        if(urlWhitelist==null){
            CallresultWhitelist callresultWhitelist = new CallresultWhitelist();
            ConfigQuery.getInstance().queryCfg("EPay_Track_CallResult_Whitelist", callresultWhitelist);
            JSONObject config = callresultWhitelist.config;
            if(config != null){
                JSONArray epaySDK = config.optJSONArray("EPaySDK");
                if(epaySDK != null && epaySDK.length()>0){
                    urlWhitelist = new ArrayList<>();
                    for(int i=0; i<epaySDK.length(); i++){
                        urlWhitelist.add(epaySDK.optString(i));
                    }
                }

            }
        }
        if (urlWhitelist != null) {
            // Exact string match against the whole URL, with no prefix or pattern matching.
            return urlWhitelist.contains(requestUrl);
        }
        return false;
    }

    @Override
    public IConfigFromJson json(JSONObject config) {
        // queryCfg calls this only when the stored value parses as JSON, so config stays null
        // otherwise.
        this.config = config;
        return this;
    }

}
