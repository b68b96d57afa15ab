/*
 * Exposes a Flutter method channel named flutter_hydra that answers a single query with the
 * Android release string. Attaching to the engine creates the channel and hands its calls to a
 * fresh handler instance, and detaching only checks its argument.
 */
package app.hydra.plugin;

import android.os.Build;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/** FlutterPlugin */
public final class HydraPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
  static {
    new Companion(null);
  }

  public HydraPlugin() {
  }

  @Override
  public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
    Intrinsics.checkParameterIsNotNull(flutterPluginBinding, "flutterPluginBinding");
    // The channel is not kept in a field, and a new HydraPlugin instance, not this one, becomes
    // the handler, so detach has nothing to release.
    MethodChannel channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "flutter_hydra");
    channel.setMethodCallHandler(new HydraPlugin());
  }

  @Override
  public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
    Intrinsics.checkParameterIsNotNull(call, "call");
    Intrinsics.checkParameterIsNotNull(result, "result");
    if (Intrinsics.areEqual(call.method, (Object) "getPlatformVersion")) {
      // Example: on a device whose release is 13, the Dart side receives the string "Android 13".
      result.success("Android " + Build.VERSION.RELEASE);
    } else {
      // Any other method name is reported back to Dart as not implemented rather than as an error.
      result.notImplemented();
    }

  }

  @Override
  public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
    Intrinsics.checkParameterIsNotNull(binding, "binding");
  }

  public static final class Companion {
    private Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }
}
