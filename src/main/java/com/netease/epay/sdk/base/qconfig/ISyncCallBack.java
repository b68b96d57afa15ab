/*
 * A single callback that receives an SdkDmConfigs instance through success.
 */
package com.netease.epay.sdk.base.qconfig;

public interface ISyncCallBack {
    void success(SdkDmConfigs configs);
}
