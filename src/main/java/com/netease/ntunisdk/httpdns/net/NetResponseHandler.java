/*
 * Implemented inline by Call to parse the server's answer.
 */
package com.netease.ntunisdk.httpdns.net;

/**
 * Gets the status code and the body text of a request (null content on failure).
 */
public interface NetResponseHandler {
    void onHandle(int code, String content);
}
