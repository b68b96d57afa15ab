/*
 * Tracks one login run across an ordered list of Intents. The helper reads getCurrentIntent for
 * each attempt and calls recordFailure when the attempt fails. recordFailure stores the result and
 * advances the index. Once every Intent has failed, it delivers the collected failures in the form
 * the callback's subtype expects. Success and cancel go straight to the callback without touching
 * the index.
 */
package app.login.callback;

import android.content.Intent;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * 一次绑定服务流程的状态，依次尝试各个Intent
 */
public class AuthSession {
    // login方法提供的callback
    private LoginCallback callback;
    // 每个元素代表要拉起的App(承载将军令的App或者网易大神)的Intent
    private List<Intent> intents;
    // 当前要拉起的Intent的下标
    private int attemptIndex;
    // 用于非GroupCalllback情况的回调
    private List<Pair<Integer, String>> errors;
    // 用于GroupCallback情况的回调
    private List<AuthResult> results;

    public AuthSession(LoginCallback callback, List<Intent> intents) {
        this.callback = callback;
        this.intents = intents;
        this.attemptIndex = 0;
        errors = new ArrayList<>();
        results = new ArrayList<>();
    }

    /**
     * Returns null once the index is past the end of the list, and also for an empty list.
     */
    public synchronized Intent getCurrentIntent() {
        try {
            return intents.get(attemptIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 记录当前Intent的失败，并切换到下一个Intent
     * @param errorCode 失败错误码
     * @param errorInfo 失败原因描述信息
     */
    public synchronized void recordFailure(int errorCode, String errorInfo) {
        // The current Intent is captured before the index moves, so each AuthResult names the
        // Intent that failed. With two Intents, the first call moves the index to 1 with no
        // callback, and the second moves it to 2 and fires the callback.
        AuthResult result = new AuthResult(this.getCurrentIntent(), errorCode, errorInfo, true);
        results.add(result);
        attemptIndex++;
        // 将errorCode和errorInfo封装到Pair中
        errors.add(new Pair<>(errorCode, errorInfo));
        // 所有Intent都已失败时回调
        if (attemptIndex >= intents.size() && callback != null) {
            // Subtypes are checked in this order while the session lock is held. A plain
            // LoginCallback gets no failure notice.
            if (callback instanceof GroupCallback) {
                ((GroupCallback) callback).onGroupResult(results);
            } else if (callback instanceof PairListCallback) {
                ((PairListCallback) callback).onResult(errors);
            } else if (callback instanceof ErrorCallback) {
                // The last failure is the last one recorded (an empty list still records one).
                Pair<Integer, String> pair = errors.get(errors.size() - 1);
                ((ErrorCallback) callback).onError(pair.first, pair.second);
            }
        }
    }

    /**
     * 判断是否所有Intent都已尝试
     */
    public synchronized boolean isAllAttemptsDone() {
        return attemptIndex >= intents.size();
    }

    public void notifyCancel() {
        if (callback != null) {
            callback.onCancel();
        }
    }

    public void notifySuccess() {
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
