/*
 * Turns the outcome of an HttpRequest into a bridge reply. A success sends the response body, a
 * non-successful status sends an empty response string, and a processing error or an HttpException
 * sends an http_code.
 */
package app.bridge.handler;

import app.bridge.Router;
import app.net.http.request.HttpRequest;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public final class NetworkCallback extends HttpRequest {
    final Router.Callback2 callback;

    NetworkCallback(Router.Callback2 callback,  Ref.ObjectRef url ,String  placeHolderUrl ) {
        super(placeHolderUrl);
        this.callback = callback;
    }

    @Override
    public void onResponse(Response response) {
        try {
            Intrinsics.checkNotNullParameter(response, "response");
            try {
                // isSuccessful and getBody are read only after the base class has processed the
                // response.
                super.onResponse(response);
                if (isSuccessful()) {

                    if (this.callback != null) {
                        this.callback.onResult(isSuccessful(), (new JSONObject()).put("response", getBody()));
                    }
                } else {
                    if (this.callback != null) {
                        this.callback.onResult(isSuccessful(), (new JSONObject()).put("response", ""));
                    }
                }
            } catch (Exception e) {
                if (this.callback != null) {
                    this.callback.onResult(false, (new JSONObject()).put("http_code", response.code()));
                }

            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onFailure(Throwable error) {
        try {
            super.onFailure(error);
            JSONObject result = new JSONObject();
            // Only HttpException failures report http_code. Any other error replies false with an
            // empty object.
            if (error instanceof HttpException) {
                result.put("http_code", ((HttpException) error).code);
            }

            if (this.callback != null) {
                this.callback.onResult(false, result);
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

    }


}
