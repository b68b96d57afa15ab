/*
 * Provides one main-looper Handler, created on the first getMainHandler call and shared after
 * that, and tells whether the calling thread runs the main looper.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;

public class HandlerUtils {
    private static LazyHolder<Handler> mainHandlerHolder = new LazyHolder<Handler>() {
        @Override
        protected Handler create() {
            return new Handler(Looper.getMainLooper());
        }
    };

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static Handler getMainHandler() {
        return mainHandlerHolder.get();
    }
}
