/*
 * Holds one process-wide Handler on the main looper, so work posted through getHandler runs on the
 * main thread.
 */
package app.route.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executors;

public final class MainHandler {
    private static final Handler handler;
    static {
        Executors.newCachedThreadPool();
        handler = new Handler(Looper.getMainLooper());

    }

    /**
     * Singleton; the handler is static, so every caller shares it.
     */
    public static final MainHandler INSTANCE = new MainHandler();
    private MainHandler() {
    }

    public Handler getHandler() {
        return handler;
    }
}
