/*
 * Static wrappers that each forward their arguments to a method of the object returned by j.b().
 * initPush passes the context and then a per-app path built under external storage as
 * /Android/data/pushSdk/ followed by the package name.
 */
package app.push;

import android.content.Context;
import android.os.Environment;

import com.meizu.cloud.pushsdk.e.j;

public class PushHelper {

    public static void disableDebugLog() {

        j.b().a(false);
    }

    public static void initPush(Context context) {
        j.b().a(context);
        j.b().a(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/pushSdk/" + context.getPackageName());
    }

    public static void registerApp(String appId, String appKey) {
        j.b().a(appId, appKey);
    }

    public static void unregisterApp(String appId, String appKey) {
        j.b().d(appId, appKey);
    }

    public static void setAlias(String pushId, String alias) {
        j.b().b(pushId, alias);
    }
}
