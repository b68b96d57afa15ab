/*
 * Records each collection point by writing its map as text to the debug log under the tag
 * datacoll.
 */
package com.netease.epay.sdk.base.datacoll;

import com.netease.epay.sdk.base.util.LogUtil;

import java.util.Map;

/** The SDK's data collection. The collection server is not named in the code: a point is written to the log. */
public class DataCollect {
    public static void append(Map<String, String> point) {
        LogUtil.d("datacoll", String.valueOf(point));
    }
}
