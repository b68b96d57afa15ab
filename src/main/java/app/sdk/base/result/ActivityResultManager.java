/*
 * A singleton that turns an activity result into a router call: the request code goes into the
 * route path and the result code and the result intent's data uri go into JSON params.
 */
package app.sdk.base.result;

import android.app.Activity;
import android.content.Intent;

import app.bridge.Router;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands an activity's results to the router as xrouter://android_on_activity_result/<requestCode>
 * with {"result_code", "data"}, where data is the result intent's data uri.
 */
public final class ActivityResultManager {

    public static final ActivityResultManager instance = new ActivityResultManager();

    private ActivityResultManager() {
    }

    public void handleResult(Activity activity, int requestCode, int resultCode, Intent data) {
        try {
            JSONObject params = new JSONObject()
                    .put("result_code", resultCode)
                    .put("data", data != null ? data.getDataString() : null);
            Router.INSTANCE.open(activity, "xrouter://android_on_activity_result/" + requestCode, params, null);
        } catch (JSONException e) {
            // The keys are non-null literals and the values an int and a string, so put has no
            // cause to throw here; the checked exception is only rethrown unchecked.
            throw new RuntimeException(e);
        }
    }
}
