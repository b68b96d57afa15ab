/*
 * Login callback that receives every recorded attempt result as one list.
 */
package app.login.callback;

import java.util.List;

/**
 * 将军令和网易大神的多个AuthResult封装的callback
 */
public interface GroupCallback extends LoginCallback {
    void onGroupResult(List<AuthResult> multipleAuthResult);
}
