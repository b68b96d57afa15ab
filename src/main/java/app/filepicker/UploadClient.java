/*
 * AsyncHttpClient subclass with one POST helper for ProgressStreamEntity bodies.
 */
package app.filepicker;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * 文件上传
 */
public class UploadClient extends AsyncHttpClient {

    /**
     * 上传
     *
     * @param context        上下文
     * @param url            上传URL
     * @param headers        请求头信息
     * @param entity         文件
     * @param contentType    Content-Type
     * @param responseHandler 响应事件处理器
     * @return 请求句柄
     */
    public RequestHandle upload(
            Context context,
            String url,
            Header[] headers,
            ProgressStreamEntity entity,
            String contentType,
            ResponseHandlerInterface responseHandler
    ) {
        // Attaching the response handler to the entity before posting routes write progress to the
        // handler's onProgress. The same handler then receives the response.
        entity.setListener(responseHandler);

        return post(context, url, headers, (HttpEntity) entity, contentType, responseHandler);
    }

}
