/*
 * Reads account-switching settings from the "NEP_SwitchAccount_Config" JSON. It exposes the
 * password-recovery URLs and the quick-switch flag, and it turns URS error codes into display
 * data. Each code in "ursErr" names a message key that is looked up in "ursMsg", plus optional
 * alert, url and button fields. query() returns a holder already filled through ConfigQuery.
 */
package com.netease.epay.sdk.base.qconfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class SwitchAccountConfig implements IConfigFromJson {

    public static class UrsErr {

        public String msg;
        public boolean isAlert;
        public String url;
        public String btnTitle;

        public UrsErr() {

        }

        /**
         * With the default config, code "422" has msg key "005", whose text in ursMsg becomes msg,
         * and its url and btnTitle are copied. A msg key absent from ursMsg falls back to the
         * built-in Chinese text. If either object is null, every field keeps its Java default.
         */
        public UrsErr(JSONObject ursErrJson, JSONObject msgMap) {
            if (ursErrJson != null && msgMap != null) {
                String msgFieldValue = ursErrJson.optString("msg");
                this.msg = msgMap.optString(msgFieldValue, "系统错误，请稍后再试");
                this.isAlert = ursErrJson.optBoolean("isAlert", false);
                this.url = ursErrJson.optString("url");
                this.btnTitle = ursErrJson.optString("btnTitle");
            }
        }
    }

    private JSONObject json;

    //URS登录错误码 map
    private Map<String,UrsErr> ursErrMap;

    public static SwitchAccountConfig query(){
        SwitchAccountConfig config = new SwitchAccountConfig();
        ConfigQuery.getInstance().queryCfg("NEP_SwitchAccount_Config", config);
        return config;
    }

    @Override
    public IConfigFromJson json(JSONObject config) {
        this.json = config;
        return this;
    }

    public String getMailUrl(){
        // Null when no config was parsed; "" when the key is missing from it.
        return json != null ? json.optString("ursEmailForgetPasswordUrl") : null;

    }

    public String getPhonelUrl(){
        return json != null ? json.optString("ursPhoneForgetPasswordUrl") : null;

    }

    public UrsErr getUrsErrByCode(String code) {
        if (json != null) {
            // The map is built once, from the json present at the first call, and reused
            // afterwards.
            if (ursErrMap == null) {
                ursErrMap = new HashMap<>();
                JSONObject msgMap = json.optJSONObject("ursMsg");
                // This local shadows the field, so the loop writes into this.ursErrMap explicitly.
                JSONObject ursErrMap = json.optJSONObject("ursErr");
                if (ursErrMap != null) {
                    Iterator<String> iterator = ursErrMap.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        JSONObject ursErrJson = ursErrMap.optJSONObject(key);
                        UrsErr ursErr = new UrsErr(ursErrJson, msgMap);
                        this.ursErrMap.put(key,ursErr);
                    }
                }
            }
            // Null for any code not listed under "ursErr", and also when "ursErr" itself is
            // absent.
            return ursErrMap.get(code);
        }
        return null;
    }

    public boolean isEnableQuickSwitch() {
        // Defaults to true with no config. With a config that lacks the key, optBoolean returns
        // false.
        return json != null ? json.optBoolean("enableQuickSwitch") : true;
    }
}
