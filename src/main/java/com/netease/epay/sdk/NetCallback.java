/*
 * Receives the result of an HttpClient request: the body is parsed into T off the main thread, and
 * the answer is then handed to success or to one of the failure hooks. Subclasses must implement
 * success. The other hooks by default do nothing, decline the failure, or, for onUnhandledFail,
 * show the server's message as a toast.
 */
package com.netease.epay.sdk;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.SdkGson;
import com.netease.epay.sdk.base.util.ToastUtil;

/**
 * Answer of an HttpClient request, on the main thread. T, the type argument of the subclass, is
 * the type the response's "result" is read into.
 */
public abstract class NetCallback<T> {

    public abstract void success(FragmentActivity activity, T result);

    /** Reads the answer's result (its JSON text) into T; called off the main thread. */
    @SuppressWarnings("unchecked")
    public T onBodyJson(String body) {
        // The target type comes from HttpClient.resultType for this callback, and the cast is
        // unchecked.
        return (T) SdkGson.getGson().fromJson(body, HttpClient.resultType(this));
    }

    /** Called first for every answer, failed or not. */
    public void onResponseArrived() {
    }

    /** Returns true when the subclass has dealt with the failure itself. */
    public boolean parseFailureBySelf(NewBaseResponse response) {
        return false;
    }

    /** The server asks for another verification than the one shown. */
    public void onUIChanged(FragmentActivity activity, NewBaseResponse response) {
    }

    /** The server has taken the request and gives its result later: the flow reloads. */
    public void onLaterDeal(FragmentActivity activity, NewBaseResponse response) {
    }

    public void onUnhandledFail(FragmentActivity activity, NewBaseResponse response) {
        // Nothing is shown without an activity or a message.
        if (activity != null && response.retdesc != null) {
            ToastUtil.show(activity, response.retdesc);
        }
    }
}
