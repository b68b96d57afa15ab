/*
 * SdkDmConfigs implements this by setting its fields from optBoolean reads.
 */
package com.netease.epay.sdk.base.qconfig;

import org.json.JSONObject;

/** A config read from its JSON value; returns itself, filled. */
public interface IConfigFromJson {
    IConfigFromJson json(JSONObject json);
}
