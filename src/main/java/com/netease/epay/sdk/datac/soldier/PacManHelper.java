/*
 * Logs each Watch at error level through its toString: action, code, description and any extras.
 */
package com.netease.epay.sdk.datac.soldier;

import com.netease.epay.sdk.base.util.LogUtil;

/**
 * Takes the SDK's error reports. The report server is not named in the code, so a report is
 * written to the log.
 */
public class PacManHelper {
    public static void eat(Watch watch) {
        LogUtil.e("report: " + watch);
    }
}
