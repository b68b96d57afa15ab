/*
 * Sends every SDK request as a JSON POST through one shared OkHttp client, optionally under a
 * loading dialog. Network failures and server answers both end in the NetCallback, on the main
 * looper. On a response, a persistent cookie's expiry is recorded in the session bus. The envelope
 * is then parsed with result left as raw JSON, and the callback turns that JSON into its own type
 * through onBodyJson. Unparseable, non-2xx and failed calls all become a NETWORK_ERROR response,
 * and every unsuccessful response is also reported to the parser set by setParseCallback.
 * Cancelled calls deliver nothing.
 */
package com.netease.epay.sdk.base.network;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.ResponseParser;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.SdkConfig;
import com.netease.epay.sdk.base.util.ErrorCode;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.base.util.SdkGson;

import org.json.JSONObject;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts a request's JSON to the SDK server (SdkConfig) and hands the answer's envelope
 * {operationResp, detailMsg, result} to the callback on the main thread, with result read into the
 * callback's type argument.
 */
public class HttpClient {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * One client for every request, so connections and the dispatcher are reused; it allows 15 s
     * to connect and 15 s to read.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build();
    /**
     * Tied to the main looper, so callback methods and loading dismissal always run on the UI
     * thread.
     */
    private static final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Each setParseCallback replaces this static value; report copies it into a local first, so a
     * swap to null between the check and the call cannot break it.
     */
    private static ResponseParser parser;

    /** parser hears every failed answer from now on. */
    public static void setParseCallback(ResponseParser responseParser) {
        parser = responseParser;
    }

    public static boolean isCallbackNull() {
        return parser == null;
    }

    /** Drops every request in flight: their callbacks are not called. */
    public static void cancelAll() {
        // Cancelling through the dispatcher covers both queued and running calls; their failure
        // paths see isCanceled and return without delivering.
        client.dispatcher().cancelAll();
    }

    public static void startRequest(String url, JSONObject json, boolean showLoading, FragmentActivity activity,
                                    NetCallback<?> callback) {
        startRequest(url, json, showLoading, activity, callback, false);
    }

    /** The request's JSON comes from params as it is sent. */
    public static void startRequest(String url, IParamsCallback params, boolean showLoading, FragmentActivity activity,
                                    NetCallback<?> callback) {
        startRequest(url, params.getJsonObject(), showLoading, activity, callback, false);
    }

    /** longTimeout: uploads wait a minute instead of 15 s for the answer. */
    public static void startRequest(String url, JSONObject json, boolean showLoading, final FragmentActivity activity,
                                    final NetCallback<?> callback, boolean longTimeout) {
        // Loading shows only when there is an activity; the same flag later decides dismissal, so
        // every show gets a matching dismiss.
        final boolean loading = showLoading && activity != null;
        if (loading) {
            LoadingHandler.getInstance().showLoading(activity);
        }
        // newBuilder shares the base client's connection pool and dispatcher, so cancelAll still
        // reaches long-timeout calls; only the read timeout changes, to 60 s.
        OkHttpClient http = longTimeout ? client.newBuilder().readTimeout(60, TimeUnit.SECONDS).build() : client;
        // url is appended to the configured base URL; a null json is sent as the empty object {}.
        Request request = new Request.Builder().url(SdkConfig.getEpaySdkUrl() + url)
                .post(RequestBody.create(JSON, json == null ? "{}" : json.toString())).build();
        http.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e("request " + call.request().url() + " failed: " + e);
                // A cancelled call stops here, with no report and no delivery.
                if (call.isCanceled()) {
                    return;
                }
                // A failed connection looks to the callback like any other NETWORK_ERROR response.
                NewBaseResponse failed = new NewBaseResponse(ErrorCode.CUSTOM_CODE.NETWORK_ERROR);
                // The IOException is wrapped in HttpException, so the parser sees a connection
                // failure with no body.
                report(call, failed, null, new HttpException(e));
                deliver(activity, callback, failed, loading);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                NewBaseResponse parsed;
                String body = null;
                // The session cookie the server gives: its expiry is the session's.
                for (Cookie cookie : Cookie.parseAll(call.request().url(), response.headers())) {
                    if (cookie.persistent()) {
                        // This write happens on OkHttp's callback thread, into the shared bus.
                        BaseData.getBus().epayCookieExpTimeStamp = cookie.expiresAt();
                    }
                }
                try {
                    // string() reads the whole body and may throw IOException, which is caught
                    // below.
                    body = response.body() != null ? response.body().string() : "";
                    // Non-2xx answers skip parsing. result is first kept as a generic JsonElement,
                    // so the callback can choose the real type.
                    parsed = response.isSuccessful() ? (NewBaseResponse) SdkGson.getGson().fromJson(body,
                            TypeToken.getParameterized(NewBaseResponse.class, JsonElement.class).getType()) : null;
                    if (parsed != null && parsed.result != null) {
                        // onBodyJson turns the raw result text into the callback's type; a
                        // JsonParseException it throws is caught below.
                        parsed.result = callback.onBodyJson(parsed.result.toString());
                    }
                } catch (JsonParseException e) {
                    // Malformed JSON is handled as if no answer came.
                    parsed = null;
                } catch (IOException e) {
                    LogUtil.e("request " + call.request().url() + " failed: " + e);
                    if (call.isCanceled()) {
                        return;
                    }
                    parsed = null;
                } finally {
                    // The response is always closed, including on the early return for a cancelled
                    // call.
                    response.close();
                }
                // Example: a 500 status leaves parsed null. The callback then receives a
                // NETWORK_ERROR response, and the parser is told about it along with the raw body
                // text.
                if (parsed == null) {
                    parsed = new NewBaseResponse(ErrorCode.CUSTOM_CODE.NETWORK_ERROR);
                }
                // Only failures are reported; a successful envelope goes straight to delivery.
                if (!parsed.isSuccess()) {
                    report(call, parsed, body, null);
                }
                deliver(activity, callback, parsed, loading);
            }
        });
    }

    private static void report(Call call, NewBaseResponse failed, String body, Exception e) {
        ResponseParser target = parser;
        if (target != null) {
            target.sendSoldier(call.request().url().toString(), failed.retcode, failed.retdesc, body, null, e);
        }
    }

    /** The type argument T of the callback's NetCallback<T>: what its result is read into. */
    public static Type resultType(NetCallback<?> callback) {
        // Walks up from the callback's class until a superclass is parameterized by a NetCallback
        // subtype, then takes that superclass's first type argument. An anonymous
        // ResponseCallback<Card> gives Card; a chain with no type arguments falls back to Object.
        for (Class<?> c = callback.getClass(); c != null && c != NetCallback.class; c = c.getSuperclass()) {
            Type superType = c.getGenericSuperclass();
            if (superType instanceof ParameterizedType
                    && NetCallback.class.isAssignableFrom((Class<?>) ((ParameterizedType) superType).getRawType())) {
                return ((ParameterizedType) superType).getActualTypeArguments()[0];
            }
        }
        return Object.class;
    }

    /**
     * Raw types are used because the callback's type argument is erased here.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void deliver(final FragmentActivity activity, final NetCallback callback,
                                final NewBaseResponse response, final boolean loading) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (loading) {
                    LoadingHandler.getInstance().dismissLoading(activity);
                }
                // onResponseArrived runs for every outcome, before either success or failure
                // handling.
                callback.onResponseArrived();
                if (response.isSuccess()) {
                    callback.success(activity, response.result);
                } else if (!callback.parseFailureBySelf(response)) {
                    callback.onUnhandledFail(activity, response);
                }
            }
        });
    }
}
