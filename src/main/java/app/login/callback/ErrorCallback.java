/*
 * Login callback that receives only the last recorded error code and message.
 */
package app.login.callback;

/**
 * 单个意外情况的callback
 */
public interface ErrorCallback extends LoginCallback {
    void onError(int errorCode, String errorInfo);
}
