/*
 * Gets an upload token and the URL to upload to.
 */
package com.netease.ntunisdk.ingamechat.handlers;

public interface GetFPTokenHandler {
    void onResult(String token, String uploadUrl, int errorCode, String errorMsg);
}
