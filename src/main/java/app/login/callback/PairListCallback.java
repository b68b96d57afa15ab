/*
 * Login callback that receives all failures as code and message pairs, in attempt order.
 */
package app.login.callback;

import android.util.Pair;

import java.util.List;

/**
 * 多个意外情况的callback
 */
public interface PairListCallback extends LoginCallback {
    void onResult(List<Pair<Integer, String>> errors);
}
