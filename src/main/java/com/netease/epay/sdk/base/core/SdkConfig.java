/*
 * Stores the base address that requests are built on, as one static value.
 */
package com.netease.epay.sdk.base.core;

import android.content.Context;

/** Where the SDK's server is. The app points it elsewhere with setEpaySdkUrl. */
public class SdkConfig {
    private static String epaySdkUrl = "https://epay.example/sdk_api/v1/";

    public static void setEpaySdkUrl(Context context, String url) {
        // A missing trailing slash is added, so paths can be appended directly; a null url throws
        // NullPointerException.
        epaySdkUrl = url.endsWith("/") ? url : url + "/";
    }

    public static String getEpaySdkUrl() {
        return epaySdkUrl;
    }
}
