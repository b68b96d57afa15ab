/*
 * Follows an upload: progress values, then the file URL or an error.
 */
package com.netease.ntunisdk.ingamechat.handlers;

public interface UploadHandler {
    void onProgress(float progress);

    void onSuccess(String url);

    void onFailure(int errorCode, String errorMsg);
}
