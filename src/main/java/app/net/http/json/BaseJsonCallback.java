/*
 * Extends HttpRequest's body handling: once the superclass has read the body into text, the text
 * is parsed as a JSONObject and handed to onSuccess, while a parse failure goes to onFailure.
 */
package app.net.http.json;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.http.request.HttpRequest;
import okhttp3.Response;

/**
 * A request whose answer is a JSON object: a body that parses goes to onSuccess, anything else to
 * onFailure.
 */
public abstract class BaseJsonCallback extends HttpRequest {

    public BaseJsonCallback(String url) {
        super(url);
    }

    public abstract void onSuccess(JSONObject jsonObject);

    @Override
    public void onResponse(Response response) {
        super.onResponse(response);
        // False when reading the body failed; the superclass has already called onFailure then, so
        // returning here avoids reporting the failure twice.
        if (!isSuccessful()) {
            return;
        }
        JSONObject json;
        try {
            json = new JSONObject(getBody());
        } catch (JSONException | NullPointerException e) {
            onFailure(e);
            return;
        }
        onSuccess(json);
    }
}
