/*
 * Reads a stored login record and uses it to gate a request for an activity token. fetchLoginInfo
 * asks the router for a string setting, and LoginInfoCallback parses its value as a JSON object.
 * fetchActivityToken chains that lookup into ActivityTokenCallback, which, once login info is
 * found, requests /api/activity-token under the shared root URL. It reports either a token object
 * or failure through the caller's callback, which may be null, and shows a toast on every failure
 * path regardless.
 */
package app.hydra.plugin.auth;

import android.content.Context;
import android.text.TextUtils;

import app.bridge.Router;
import app.bridge.RouterRequest;
import app.bridge.handler.DeviceModule;
import app.network.NetworkRouter;
import app.util.ToastUtils;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import org.json.JSONObject;

public final class LoginHelper {
    public static final LoginHelper INSTANCE = new LoginHelper();

    private LoginHelper() {
    }

    public final String getRootUrl() {
        // Returns null when yhp_root_url has not been put into the shared params; any other value
        // is converted with toString.
        Object rootUrl = DeviceModule.instance.getSharedParams().get("yhp_root_url");
        return rootUrl != null ? rootUrl.toString() : null;
    }

    public final void fetchLoginInfo(Context context, Router.Callback2 callback) {
        try {
            Intrinsics.checkParameterIsNotNull(context, "context");
            // Asks the router for the string stored under group hydra_login_info and key
            // key_login_info; LoginInfoCallback parses the reply before the caller sees it.
            Router.INSTANCE.open(context, "xrouter://setting/get", (new JSONObject()).put("group", "hydra_login_info").put("key", "key_login_info").put("type", "string"), new LoginInfoCallback(callback));
        } catch (Throwable thrown) {
            // Whatever was thrown, such as a JSONException from put or the null-check failure,
            // leaves this method unchanged and unwrapped.
            throw sneakyThrow(thrown);
        }
    }

    public final void fetchActivityToken(final RouterRequest request, Router.Callback2 callback) {
        Intrinsics.checkParameterIsNotNull(request, "request");
        // The login lookup runs first; the token request is only sent if that lookup reports
        // success.
        INSTANCE.fetchLoginInfo(request.getContext(), new ActivityTokenCallback(request, callback));
    }

    // 不声明受检异常而原样重新抛出
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Second stage of fetchActivityToken: keeps the original request for its context (used for the
     * network call and toasts) and the caller's callback, which may be null.
     */
    public static final class ActivityTokenCallback implements Router.Callback2 {
        @Override
        public void onResult(boolean success, JSONObject result) {
            if (success) {
                NetworkRouter network = NetworkRouter.INSTANCE;
                Context context = this.request.getContext();
                NetworkRouter urlJoiner = NetworkRouter.INSTANCE;
                String rootUrl = LoginHelper.INSTANCE.getRootUrl();
                // Without a stored root URL, the path is joined onto an empty string.
                if (rootUrl == null) {
                    rootUrl = "";
                }
                network.request(context, urlJoiner.joinUrl(rootUrl, "/api/activity-token"), new Router.Callback2() {
                    @Override
                    public void onResult(boolean success, JSONObject result) {
                        if (success) {
                            try {
                                // getString throws JSONException when the reply has no response
                                // key, sending control to the catch below.
                                String info = result != null ? result.getString("response") : null;
                                JSONObject resultJson = new JSONObject(info);
                                int status = resultJson.getInt("status");
                                // Status 200, 201 or 202 counts as success and 401 means not
                                // logged in; any other status, e.g. 500, fails with the server's
                                // result.msg when present, otherwise with a generic retry toast.
                                List<Integer> okResp = CollectionsKt.listOf(new Integer[]{200, 201, 202});
                                if (okResp.contains(status)) {
                                    if (ActivityTokenCallback.this.callback != null) {
                                        Router.Callback2 json = ActivityTokenCallback.this.callback;
                                        JSONObject tokenJson = new JSONObject();
                                        // Example: {"status":200,"result":{"token":"t"}} yields
                                        // {"token":"t"}; a missing result or token throws, and the
                                        // catch turns that into a failure callback and toast.
                                        JSONObject resultObject = resultJson.getJSONObject("result");
                                        tokenJson.put("token", resultObject != null ? resultObject.getString("token") : null);
                                        json.onResult(true, tokenJson);
                                    }
                                } else if (401 == status) {
                                    if (ActivityTokenCallback.this.callback != null) {
                                        ActivityTokenCallback.this.callback.onResult(false, null);
                                    }
                                        // Shown even when the callback is null, asking the user to
                                        // log in first.
                                        ToastUtils.show(ActivityTokenCallback.this.request.getContext(), "请先登录游好铺");
                                } else {
                                    if (ActivityTokenCallback.this.callback != null) {
                                        ActivityTokenCallback.this.callback.onResult(false, null);
                                    }

                                    JSONObject resultJson2 = resultJson.optJSONObject("result");
                                    // optString yields an empty string for a missing msg, which
                                    // the emptiness test treats the same as no result object.
                                    String errorMsg = resultJson2 != null ? resultJson2.optString("msg") : null;
                                    if (!TextUtils.isEmpty(errorMsg)) {
                                        ToastUtils.show(ActivityTokenCallback.this.request.getContext(), errorMsg);
                                    } else {
                                        ToastUtils.show(ActivityTokenCallback.this.request.getContext(), "网络请求失败，请稍后重试");
                                    }
                                }
                            } catch (Exception e) {
                                // Any parse failure, including a status that is not an integer,
                                // reports failure and shows the generic retry toast.
                                e.printStackTrace();
                                if (ActivityTokenCallback.this.callback != null) {
                                    ActivityTokenCallback.this.callback.onResult(false, null);
                                }

                                ToastUtils.show(ActivityTokenCallback.this.request.getContext(), "网络请求失败，请稍后重试");
                            }
                        } else {
                            if (ActivityTokenCallback.this.callback != null) {
                                ActivityTokenCallback.this.callback.onResult(false, null);
                            }

                            ToastUtils.show(ActivityTokenCallback.this.request.getContext(), "网络请求失败，请稍后重试");
                        }

                    }
                });
            } else {
                // The login lookup failed or was empty: report failure and prompt the user to log
                // in without contacting the server.
                if (this.callback != null) {
                    this.callback.onResult(false, null);
                }

                ToastUtils.show(this.request.getContext(), "请先登录游好铺");
            }

        }

        ActivityTokenCallback(RouterRequest request, Router.Callback2 callback) {
            this.request = request;
            this.callback = callback;
        }

        final RouterRequest request;
        final Router.Callback2 callback;
    }

    /**
     * Turns the router's setting reply into the caller's result. The stored string must be
     * non-empty and parse as a JSON object, which is then passed on as the result.
     */
    public static final class LoginInfoCallback implements Router.Callback2 {
        @Override
        public void onResult(boolean success, JSONObject result) {
            String value;
            read: {
                if (result != null) {
                    // A null result leaves value null, and optString gives an empty string for a
                    // missing value key; both fail the emptiness check below.
                    value = result.optString("value");
                    if (value != null) {
                        break read;
                    }
                }

                value = null;
            }

            if (success && !TextUtils.isEmpty(value)) {
                try {
                    if (this.callback != null) {
                        // A value that is not a JSON object, e.g. the text abc, makes the
                        // constructor throw and is reported as failure.
                        this.callback.onResult(true, new JSONObject(value));
                    }
                } catch (Exception e) {
                    if (this.callback != null) {
                        this.callback.onResult(false, null);
                    }
                }
            } else if (this.callback != null) {
                this.callback.onResult(false, null);
            }

        }

        LoginInfoCallback(Router.Callback2 callback) {
            this.callback = callback;
        }

        final Router.Callback2 callback;
    }
}
