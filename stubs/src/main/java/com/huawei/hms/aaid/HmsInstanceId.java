// Stand-in for Huawei HMS (not served): the instance id service. This host has no HMS core, so the
// token and the AAID are derived from the app id / package on this device; nothing is registered.
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.aaid.entity.AAIDResult;

public class HmsInstanceId {
    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context.getApplicationContext();
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    public String getToken(String appId, String scope) throws Exception {
        if (appId == null || appId.isEmpty()) {
            throw new Exception("no app id");
        }
        // Returns at once here, while HMS getToken blocks and may not run on the main thread.
        return scope + ":" + appId + ":" + context.getPackageName();
    }

    public Task<AAIDResult> getAAID() {
        return Task.success(new AAIDResult(Integer.toHexString(context.getPackageName().hashCode())));
    }
}
