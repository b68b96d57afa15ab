/*
 * Stand-in for the Flutter engine's loader (io.flutter.embedding.engine.loader.FlutterLoader), which is not served.
 * It only keeps the order the real loader asks for: initialization is started before it is completed. No engine is
 * loaded.
 */
package io.flutter.embedding.engine.loader;

import android.content.Context;

public class FlutterLoader {

    private boolean started;

    public void startInitialization(Context applicationContext, Settings settings) {
        // Flutter's loader throws when called off the main thread; this stub accepts any thread.
        started = true;
    }

    public void ensureInitializationComplete(Context applicationContext, String[] args) {
        if (!started) {
            throw new IllegalStateException("ensureInitializationComplete must be called after startInitialization");
        }
    }

    public static class Settings {
    }
}
