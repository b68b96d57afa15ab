/*
 * Every tracking call only writes one debug line under the tag "track"; nothing is sent anywhere.
 */
package com.netease.epay.sdk.datac;

import com.netease.epay.sdk.base.util.LogUtil;

import java.util.Map;

/** User-action tracking: written to the log. */
public class DATrackUtil {
    public static void trackEvent(String eventId, String category, String label, Map<String, String> ext) {
        // For example eventId "enter", category "faceDetect" and label "faceDetectBegin" give
        // "faceDetect/faceDetectBegin/enter", plus the map when ext is non-null.
        LogUtil.d("track", category + "/" + label + "/" + eventId + (ext != null ? " " + ext : ""));
    }

    public static void trackSuggestActionOccur(String way, String code, String desc) {
        LogUtil.d("track", "suggestAction/" + way + " " + code + " " + desc);
    }

    public static void trackEventWithBizType(String eventId, String category, String label, String bizType) {
        LogUtil.d("track", category + "/" + label + "/" + eventId + " bizType=" + bizType);
    }
}
