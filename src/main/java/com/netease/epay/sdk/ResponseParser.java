/*
 * Logs a failed request as one error line with the URL, error code, description and, when present,
 * the exception; the raw response and logid are not logged.
 */
package com.netease.epay.sdk;

import com.netease.epay.sdk.base.util.LogUtil;

/**
 * Hears every failed answer of HttpClient (HttpClient.setParseCallback); a part reports the
 * failures of its requests its own way.
 */
public class ResponseParser {
    /** e: an HttpException when no answer came, else null. */
    public void sendSoldier(String url, String errorCode, String errorDesp, String response, String logid, Exception e) {
        LogUtil.e("request " + url + " failed: " + errorCode + " " + errorDesp + (e != null ? " " + e : ""));
    }
}
