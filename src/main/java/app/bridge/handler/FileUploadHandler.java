/*
 * Accepts a router upload request, checks that the named file lies in the app's cache or external
 * folders, and sends it as a multipart form through the shared HTTP client. The static block
 * registers an "upload_file" action on the single instance that forwards to handleRequest.
 * handleRequest reads url, filePath and headers, calls isPickedFile, then uploadFile, which builds
 * the body and enqueues it with the caller's callback wrapped in UploadCallback.
 */
package app.bridge.handler;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import app.bridge.Router;
import app.bridge.RouterRequest;
import app.bridge.core.ActionBase;
import app.bridge.core.PathRouter;
import app.net.http.HttpClient2;
import app.net.http.request.HttpRequest;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

// 文件上传处理器
public final class FileUploadHandler extends PathRouter {

    public static final FileUploadHandler instance = new FileUploadHandler();

    static {
        instance.addHandler(new ActionBase("upload_file") {
            @Override
            public void handle(RouterRequest request, Router.Callback2 callback2) {
                instance.handleRequest(request, callback2);
            }
        });
    }

    private FileUploadHandler() {
        super("filepicker");
    }

    public void uploadFile(String url, File file, JSONObject headers, final Router.Callback2 callback2) throws IOException {

        // The file is the only form part, under the name "file" and with its own name as the
        // filename.
        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file); //表单类型
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)   //表单类型
                .addFormDataPart("file", file.getName(), fileBody)
                .build();
        HttpRequest httpRequest = new UploadCallback(callback2, url, url);
        httpRequest.setBody(body);
        // A null headers object gives a null iterator, so the loop runs zero times; optString
        // sends non-string values in their text form.
        for (java.util.Iterator<String> names = headers != null ? headers.keys() : null; names != null && names.hasNext(); ) {
            String name = names.next();
            httpRequest.addHeader(name, headers.optString(name));
        }
        HttpClient2.getInstance().enqueue2(httpRequest);
    }

    // Uploads the file at "filePath" to "url", both taken from the request params; a file outside the picked files' folders is refused
    public void handleRequest(RouterRequest request, final Router.Callback2 callback2) {

        String url;
        // getString throws when "url" is absent; sneakyThrow rethrows that checked exception from
        // a method that does not declare it, and the throw form lets the compiler treat url as
        // assigned.
        try {
            url = request.getParams().getString("url");
        } catch (JSONException e) {
            // a missing url is passed on to the caller unchecked
            throw sneakyThrow(e);
        }
        String filePath = request.getParams().optString("filePath");
        JSONObject headers = request.getParams().optJSONObject("headers");

        Log.d("upload_file", "handRequest" + url);
        try {
            File file = new File(filePath);
            // A failure here or in uploadFile, such as an IOException from path resolution, is
            // only printed below, and callback2 gets no result.
            if (!isPickedFile(request.getContext(), file)) {
                if (callback2 != null) {
                    callback2.onResult(false, new JSONObject().put("msg", "参数错误"));
                }
                return;
            }
            uploadFile(url, file, headers, callback2);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /** True for a file inside the app's cache or external folders, where picked and taken files lie; the app's own data stays home. */
    static boolean isPickedFile(Context context, File file) throws IOException {
        // Canonical paths resolve ".." and symlinks, so "cacheDir/../files/x" is judged by where
        // it really points.
        String path = file.getCanonicalPath();
        for (File dir : new File[]{context.getCacheDir(), context.getExternalCacheDir(), context.getExternalFilesDir(null)}) {
            // The added separator rejects the folder itself and siblings such as "cache2";
            // external folders are null when that storage is unavailable and are skipped.
            if (dir != null && path.startsWith(dir.getCanonicalPath() + File.separator)) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
