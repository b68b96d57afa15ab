/*
 * Stand-in for Flutter's BinaryMessenger (the Flutter engine is not served). Here the messenger carries method calls
 * as objects: a channel's handler is registered under its name, and a call from the native side to Dart goes out
 * through invokeMethod. The engine stand-in (FlutterEngine's DartExecutor) implements it.
 */
package io.flutter.plugin.common;

public interface BinaryMessenger {

    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    void invokeMethod(String channel, String method, Object arguments);
}
