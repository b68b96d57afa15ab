/*
 * Logs each report, and when a report URL is set, POSTs the report's JSON as UTF-8 on a new
 * thread, logging the response code or the failure.
 */
package com.netease.pushclient;

import com.netease.push.utils.PushLog;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends the push clients' receive and click reports to the report server.
 */
public class UploadUtil {
    private static final String TAG = "NGPush_UploadUtil";
    /**
     * The report server; the first commit does not name it, so reports are only logged until it is set.
     */
    public static volatile String reportUrl;

    public static void SendRequest(final JSONObject json) {
        // The volatile field is read once, so the null check and the thread use the same value
        // even if the field changes meanwhile.
        final String url = reportUrl;
        PushLog.d(TAG, "report:" + json);
        if (url == null) {
            return;
        }
        // One new thread per report; the caller returns at once and never learns the outcome.
        new Thread() {
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(json.toString().getBytes(StandardCharsets.UTF_8));
                    }
                    // getResponseCode waits for the server's reply; the status is only logged, so
                    // a non-2xx answer is treated the same as success.
                    PushLog.d(TAG, "report answered " + conn.getResponseCode());
                    conn.disconnect();
                } catch (Exception e) {
                    PushLog.e(TAG, "report failed:" + e);
                }
            }
        }.start();
    }
}
