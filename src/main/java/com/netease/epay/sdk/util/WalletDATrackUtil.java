/*
 * Forwards wallet events to DATrackUtil.trackEvent with all four arguments unchanged.
 */
package com.netease.epay.sdk.util;

import com.netease.epay.sdk.datac.DATrackUtil;

import java.util.Map;

public class WalletDATrackUtil {
    public static void trackCommonData(String eventId, String category, String label, Map<String, String> ext) {
        DATrackUtil.trackEvent(eventId, category, label, ext);
    }
}
