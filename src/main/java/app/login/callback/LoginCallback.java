/*
 * Base login callback for success and cancellation; its subtypes add failure reporting.
 */
package app.login.callback;

public interface LoginCallback {
    /**
     * 授权登录成功
     */
    void onSuccess();

    /**
     * 取消登录将军令
     */
    void onCancel();
}
