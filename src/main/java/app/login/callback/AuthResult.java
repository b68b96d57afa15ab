package app.login.callback;

import android.content.Intent;

/**
 * 一次拉起尝试的结果
 */
public class AuthResult {
    public final Intent intent;
    public final int errCode;
    public final String errMsg;
    public final boolean isFail;

    /**
     * @param intent 对应的Intent，可能为null
     * @param errCode 错误码
     * @param errMsg 错误信息
     * @param isFail 是否失败
     */
    public AuthResult(Intent intent, int errCode, String errMsg, boolean isFail) {
        this.intent = intent;
        this.errCode = errCode;
        this.errMsg = errMsg;
        this.isFail = isFail;
    }
}
