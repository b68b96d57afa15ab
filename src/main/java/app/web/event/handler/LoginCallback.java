/*
 * Router callback that ignores both the success flag and the result it receives.
 */
package app.web.event.handler;

import app.bridge.Router;

import org.json.JSONObject;

public final class LoginCallback implements Router.Callback2 {
    LoginCallback() {
    }

    @Override
    public void onResult(boolean success, JSONObject result) {
    }
}
