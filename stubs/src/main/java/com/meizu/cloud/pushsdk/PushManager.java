// Stand-in for the Meizu (Flyme) push SDK, which is not served: registration goes to the vendor's push service, which
// this host does not have; nothing is called back.
package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.util.Log;

public class PushManager {
    public static void register(Context context, String appId, String appKey) {
        Log.i("MzPushStandIn", "register " + appId + " for " + context.getPackageName() + ": no push service here");
    }
}
