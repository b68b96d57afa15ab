/*
 * Holds one request's configuration and its outcome for an OkHttp call. Callers add headers, a
 * body or form params, then buildRequest turns them into a Request; the code that executes it
 * reports back through onStart, onResponse(Call, Response), onError, onCancel and onFinish.
 * onResponse(Call, Response) routes a non-2xx status to onFailure as an HttpException and a 2xx
 * one to onResponse(Response), which stores the body text and a success flag. Subclasses read that
 * state through isSuccessful and getBody and override onFailure to report errors.
 */
package app.net.http.request;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One HTTP call and its callbacks. Without a body or params it is a GET; with either it is a
 * POST. A 2xx answer goes to onResponse(Response), any other status and every transport error to
 * onFailure.
 */
public abstract class HttpRequest {
    private final String url;
    /**
     * One builder serves every buildRequest call, so headers added with addHeader accumulate and a
     * second build still carries all of them.
     */
    private final Request.Builder builder = new Request.Builder();
    /**
     * An explicit body takes precedence: when set, params are ignored by buildRequest.
     */
    private RequestBody requestBody;
    private Map<String, String> params;
    private boolean successful;
    private String body;

    public HttpRequest(String url) {
        this.url = url;
    }

    public void addHeader(String name, String value) {
        builder.addHeader(name, value);
    }

    public void setBody(String contentType, String body) {
        // A null or empty contentType falls back to JSON in UTF-8; an unparseable one makes
        // MediaType.parse return null.
        MediaType type = MediaType.parse(contentType == null || contentType.isEmpty() ? "application/json; charset=utf-8" : contentType);
        this.requestBody = RequestBody.create(type, body);
    }

    public void setBody(RequestBody body) {
        this.requestBody = body;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public Request buildRequest() {
        RequestBody post = requestBody;
        // Params become a form-encoded body only when no explicit body is set; an empty but
        // non-null map still produces a POST with an empty form.
        if (post == null && params != null) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                form.add(entry.getKey(), entry.getValue());
            }
            post = form.build();
        }
        builder.url(url);
        return post == null ? builder.get().build() : builder.post(post).build();
    }

    public void onStart() {
    }

    public void onResponse(Call call, Response response) {
        if (response.isSuccessful()) {
            onResponse(response);
        } else {
            // The exception message joins status and reason, e.g. code 404 with message Not Found
            // gives HTTP 404 Not Found.
            onFailure(new HttpException(response.code(), response.message()));
        }
    }

    /**
     * Reads the whole body as text; subclasses that stream the body override this without
     * calling super.
     */
    public void onResponse(Response response) {
        // Set from the status first, so a failed read below can clear it again.
        successful = response.isSuccessful();
        try {
            // string() reads the whole body into memory and closes it, so the body cannot be read
            // a second time after this.
            body = response.body() == null ? null : response.body().string();
        } catch (IOException e) {
            successful = false;
            onFailure(e);
        }
    }

    /**
     * Transport errors from the executor end in the same onFailure as HTTP and body-read failures.
     */
    public void onError(Exception e) {
        onFailure(e);
    }

    /**
     * The base version only clears the success flag, so isSuccessful reads false after any
     * failure; subclasses that override it should call super to keep that.
     */
    public void onFailure(Throwable e) {
        successful = false;
    }

    public void onCancel() {
        successful = false;
    }

    public void onFinish() {
    }

    public boolean isSuccessful() {
        return successful;
    }

    public String getBody() {
        return body;
    }

    /**
     * Returns the same stored text as getBody.
     */
    public String getResponseBody() {
        return body;
    }

    /**
     * An IOException subclass so it travels the same onFailure path as transport errors; code and
     * httpCode always hold the same status value.
     */
    public static class HttpException extends IOException {
        public final int code;
        public final int httpCode;

        public HttpException(int code, String message) {
            super("HTTP " + code + " " + message);
            this.code = code;
            this.httpCode = code;
        }
    }
}
