/*
 * Receives a finished Call, its Result and the outcome code from run.
 */
package com.netease.ntunisdk.httpdns.callback;

import com.netease.ntunisdk.httpdns.Call;
import com.netease.ntunisdk.httpdns.Result;

public interface TaskCallback {
    void onResult(int code, Call call, Result result);
}
