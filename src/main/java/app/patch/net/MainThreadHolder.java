/*
 * Gives Kotlin-style static access to a provider that creates Handlers bound to the main looper.
 */
package app.patch.net;

import android.os.Handler;
import android.os.Looper;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class MainThreadHolder {

  public static final MainHandlerProvider instance = new MainHandlerProvider(null);

  public static final class MainHandlerProvider {

    /**
     * Each call returns a new Handler, and work posted to it runs on the main thread.
     */
    public final Handler createMainHandler() {
      return new Handler(Looper.getMainLooper());
    }

    private MainHandlerProvider() {
    }

    /**
     * The only public way in; it ignores the marker and delegates to the private constructor.
     */
    public MainHandlerProvider(DefaultConstructorMarker marker) {
      this();
    }
  }
}
