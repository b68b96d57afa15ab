/*
 * Uploads one stream to an endpoint built from a business ID, then reports the server's JSON "url"
 * field, progress or failure to a LoggingUploadListener. The constructor builds the URL once:
 * serverRoot if set, otherwise a dev or production root chosen by isDev, then the ID and a fixed
 * path. upload wraps the stream in a ProgressStreamEntity and posts it through UploadClient. The
 * response handler turns async-http callbacks into listener calls.
 */
package app.filepicker;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件上传
 */
public class FilePicker {

    /**
     * When set, uploads go to this root in place of the fixed servers.
     */
    public static String serverRoot = null;

    private String bizId;

    private String uploadUrl;

    private UploadClient client;

    /**
     * 构建文件上传客户端
     *
     * @param bizId 业务 ID
     */
    public FilePicker(String bizId) {
        this(bizId, false);
    }

    /**
     * 构建文件上传客户端
     *
     * @param bizId 业务 ID
     * @param isDev 是否使用测试环境
     */
    public FilePicker(String bizId, boolean isDev) {
        this.bizId = bizId;

        // serverRoot is read only here, so changing it affects pickers built afterwards, not
        // existing ones. For example, bizId "abc" with no serverRoot and isDev false gives the
        // production root followed by "abc/file/new/".
        uploadUrl = (serverRoot != null ? serverRoot : isDev ? "http://dev.upload-service.example:8204/" : "https://upload-service.example/") +
                this.bizId +
                "/file/new/";
        client = new UploadClient();
    }

    /**
     * 上传文件
     *
     * @param context       上下文信息
     * @param authorization authorization 信息
     * @param stream        所要上传的文件流
     * @param length        文件大小
     * @param listener      上传事件处理器
     */
    public void upload(Context context, String authorization,
                       InputStream stream, long length,
                       final LoggingUploadListener listener) {

        // HTTP 请求 HEAD 信息
        Header[] headers = new Header[1];
        // The caller's authorization string is sent unchanged as the Authorization header, and it
        // is the only header on the request.
        headers[0] = new BasicHeader("Authorization", authorization);

        // 文件流
        ProgressStreamEntity entity = new ProgressStreamEntity(stream, (int) length);

        // UploadClient also attaches this handler to the entity, so bytes written while sending
        // reach onProgress below.
        client.upload(
                context,
                uploadUrl,
                headers,
                entity,
                null,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            // A missing "url" key throws JSONException, and so does the listener's
                            // own onSuccess, which declares it. Either way the upload is reported
                            // as a failure instead of a success.
                            String url = (String) response.get("url");
                            listener.onSuccess(statusCode, url);

                        } catch (JSONException e) {
                            Log.d("FilePickerClient", response.toString());
                            // Calls this handler's own onFailure override, so the listener
                            // receives status 500 and the fixed message rather than the server's
                            // body.
                            onFailure(500, headers, "无法解析服务器返回的json", e);
                        }
                    }

                    @Override
                    public void onProgress(int bytesWritten, int totalSize) {
                        // Relays counts from ProgressStreamEntity.reportProgress, where totalSize
                        // is the int length handed to the entity.
                        listener.onProgress(bytesWritten, totalSize);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                        // Only the status and body reach the listener, and the Throwable is
                        // dropped.
                        listener.onFailure(statusCode, responseBody);
                    }
                }
        );
    }

}
