// Stand-in for the operator one-tap login SDK (com.netease.urs.android.sfl, part of the sign-in service, not rebuilt): the answer of one request.
package com.netease.urs.android.sfl.callback;

public interface Callback<T> {
    void onSuccess(T result);

    void onError(int code, String message);
}
