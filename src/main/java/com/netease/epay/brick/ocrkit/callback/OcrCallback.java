/*
 * Host hook: receives named calls with an activity and parameter map, plus page, action and error
 * reports.
 */
package com.netease.epay.brick.ocrkit.callback;

import androidx.fragment.app.FragmentActivity;

import java.util.Map;

public interface OcrCallback {
    void call(FragmentActivity activity, String method, Map param);

    void dataCollect(String page, String action, String error, Map<String, String> params);
}
