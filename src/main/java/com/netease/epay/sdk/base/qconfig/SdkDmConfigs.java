/*
 * Two boolean switches, filled in from a JSON object.
 */
package com.netease.epay.sdk.base.qconfig;

import org.json.JSONObject;

/** The SDK's switches (epaysdk_aos_configs_json). */
public class SdkDmConfigs implements IConfigFromJson {
    public boolean paramsKaolaSignature;
    public boolean devIdGrayOpen;

    @Override
    public IConfigFromJson json(JSONObject json) {
        // optBoolean gives false for a missing key, so a switch that is absent reads as off.
        paramsKaolaSignature = json.optBoolean("paramsKaolaSignature");
        devIdGrayOpen = json.optBoolean("devIdGrayOpen");
        return this;
    }
}
