/*
 * Receives an upload's chunk progress, then its file URL or failure status.
 */
package com.netease.ntunisdk.filepicker;

public interface FilePickerUploadResponseHandler {
    public void onProgress(long wrote,long total);
    public void onSuccess(int statusCode, String fileUrl);
    public void onFailure(int statusCode,String errorMessage);
}
