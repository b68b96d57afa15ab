package lib.sdk.common.util;

import android.util.Log;

/**
 * Reports a rejected message: one log line naming the class that rejected it (and the payload's
 * class) with the check log.
 */
public final class ErrorReporter {

    private static final ErrorReporter INSTANCE = new ErrorReporter();

    public static ErrorReporter getInstance() {
        return INSTANCE;
    }

    public void report(Class<?> source, String log) {
        Log.w("ErrorReporter", source.getSimpleName() + ": " + log);
    }

    public void report(Class<?> source, Class<?> dataClass, String log) {
        Log.w("ErrorReporter", source.getSimpleName() + "/" + dataClass.getSimpleName() + ": " + log);
    }
}
