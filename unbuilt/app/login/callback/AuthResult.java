package app.login.callback;

import android.content.Intent;

/**
 * 一次拉起尝试的结果
 */
public class AuthResult {

    /**
     * @param intent 对应的Intent，可能为null
     * @param errCode 错误码
     * @param errMsg 错误信息
     * @param isFail 是否失败
     */
    public AuthResult(Intent intent, int errCode, String errMsg, boolean isFail) {
    }
}
