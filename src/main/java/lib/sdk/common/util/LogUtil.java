package lib.sdk.common.util;

import android.util.Log;

public final class LogUtil {

    public static void error(Class<?> source, String msg) {
        Log.e(source.getSimpleName(), msg);
    }
}
