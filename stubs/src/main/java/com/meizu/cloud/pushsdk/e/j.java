// Stand-in for the Meizu (Flyme) push SDK, which is not served, under the name its callers use: the SDK's debug logger
// (b() the instance, a(boolean) on/off, a(Context) init, a(String) log folder, a/d/b(tag, msg) the
// debug, error and info lines). It writes to logcat only.
package com.meizu.cloud.pushsdk.e;

import android.content.Context;
import android.util.Log;

public class j {
    private static final j INSTANCE = new j();
    private boolean enabled = true;

    public static j b() {
        return INSTANCE;
    }

    public void a(boolean enabled) {
        this.enabled = enabled;
    }

    public void a(Context context) {
        a("init", context.getPackageName());
    }

    public void a(String folder) {
        a("folder", folder);
    }

    public void a(String tag, String msg) {
        if (enabled) Log.d(tag, msg);
    }

    public void d(String tag, String msg) {
        if (enabled) Log.e(tag, msg);
    }

    public void b(String tag, String msg) {
        if (enabled) Log.i(tag, msg);
    }
}
