/*
 * Serves as both the HTTP request for an upload and its completion handler, forwarding every
 * outcome to a Router.Callback2 as a JSON object. In each callback the parent's handling runs
 * first, before any result is read.
 */
package app.bridge.handler;

import app.bridge.Router;
import app.net.http.request.HttpRequest;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public final class UploadCallback extends HttpRequest {

    final Router.Callback2 callback;

    UploadCallback(Router.Callback2 callback, String tag, String uri_) {
        super(uri_);
        this.callback = callback;
    }

    @Override
    public void onResponse(Response response) {
        try {
            super.onResponse(response);
            // A successful response sends its body under response. An unsuccessful one sends false
            // with an empty response string. If anything here throws, the caller instead gets
            // false with the HTTP status as http_code.
            if (isSuccessful()) {
                if (callback != null) {
                    callback.onResult(isSuccessful(), new JSONObject().put("response", getResponseBody()));
                }
            } else {
                if (callback != null) {
                    callback.onResult(isSuccessful(), new JSONObject().put("response", ""));
                }
            }
        } catch (Exception e) {
            if (this.callback != null) {
                try {
                    callback.onResult(false, new JSONObject().put("http_code", response.code()));
                } catch (JSONException ignore) {
                    // put with a constant key does not throw
                }
            }
        }
    }

    @Override
    public void onFailure(Throwable e) {
        super.onFailure(e);
        try {
            JSONObject jsonObject = new JSONObject();
            // Only an HttpException adds http_code; any other failure reports false with an empty
            // object.
            if (e instanceof HttpRequest.HttpException) {
                HttpRequest.HttpException he = (HttpRequest.HttpException) e;
                jsonObject.put("http_code", he.httpCode);
            }
            if (this.callback != null) {
                this.callback.onResult(false, jsonObject);
            }
        } catch (JSONException ignore) {
            // put with a constant key does not throw
        }
    }
}
