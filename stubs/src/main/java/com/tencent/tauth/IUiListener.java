package com.tencent.tauth;

/**
 * Stand-in for the QQ open SDK's listener (com.tencent.tauth, not served): the outcome of a share.
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
