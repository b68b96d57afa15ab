/*
 * Each setter writes one key into a single JSONObject through put and returns the report for
 * chaining; upload logs the whole object as text, and uploadWithIp adds a withIp flag first.
 */
package com.netease.epay.sdk.datac;

import com.netease.epay.sdk.base.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An error report of a page: where it failed (page, url, code, description) and whose session.
 * The report server is not rebuilt: upload writes the report to the log.
 */
public class SoldierOver {
    /**
     * A key set twice keeps the last value.
     */
    private final JSONObject report = new JSONObject();

    public SoldierOver baseParams(String page, String url, String code, String desp) {
        return put("page", page).put("url", url).put("code", code).put("desp", desp);
    }

    public SoldierOver platformId(String platformId) {
        return put("platformId", platformId);
    }

    public SoldierOver sessionId(String sessionId) {
        return put("sessionId", sessionId);
    }

    public SoldierOver orderId(String orderId) {
        return put("orderId", orderId);
    }

    public SoldierOver timeStamp(String timeStamp) {
        return put("timeStamp", timeStamp);
    }

    public SoldierOver userName(String userName) {
        return put("userName", userName);
    }

    private SoldierOver put(String key, String value) {
        try {
            // Android's JSONObject removes a key when given a null value, so a null setter
            // argument drops that field.
            report.put(key, value);
        } catch (JSONException e) {
            // A failing put is logged and the chain continues without that key.
            LogUtil.e("report " + key + ": " + e);
        }
        return this;
    }

    public void upload() {
        LogUtil.d("soldier", report.toString());
    }

    /** For failures without an answer: the report notes that the server's address is in question. */
    public void uploadWithIp() {
        // The flag stays in the report, so later upload calls include it too.
        put("withIp", "true");
        upload();
    }
}
