/*
 * Gson target for the query_config.data response: the list of config entries returned.
 */
package com.netease.epay.sdk.base.qconfig;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ConfigQueryResult {


    @SerializedName("configInfos")
    public List<ConfigObj> configInfos;

}
