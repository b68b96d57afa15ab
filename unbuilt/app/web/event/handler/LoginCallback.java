package app.web.event.handler;

import app.bridge.Router;

import org.json.JSONObject;

public final class LoginCallback implements Router.Callback {
    LoginCallback() {
    }

    @Override
    public void onResult(boolean success, JSONObject result) {
    }
}
