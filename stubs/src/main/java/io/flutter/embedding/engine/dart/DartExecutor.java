/*
 * Stand-in for the Flutter engine's DartExecutor (the engine is not served). It is the engine's BinaryMessenger: it
 * keeps each channel's native handler, takes the calls the native side sends to Dart, and lets the Dart side (a test
 * playing it) send a method call to a native handler.
 */
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private final Map<String, List<MethodCall>> toDart = new HashMap<>();

    @Override
    public synchronized void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public synchronized void invokeMethod(String channel, String method, Object arguments) {
        List<MethodCall> calls = toDart.get(channel);
        if (calls == null) {
            calls = new ArrayList<>();
            toDart.put(channel, calls);
        }
        calls.add(new MethodCall(method, arguments));
    }

    /** Dart's side: sends a call to the channel's native handler; with none, the call is not implemented. */
    public void send(String channel, MethodCall call, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler;
        synchronized (this) {
            handler = handlers.get(channel);
        }
        if (handler == null) {
            result.notImplemented();
        } else {
            // Flutter hands a channel's incoming calls to its handler on the platform (main)
            // thread; here the handler runs at once on whatever thread calls send.
            handler.onMethodCall(call, result);
        }
    }

    /** Dart's side: the calls the native side has sent on a channel, oldest first. */
    public synchronized List<MethodCall> receivedCalls(String channel) {
        List<MethodCall> calls = toDart.get(channel);
        return calls == null ? new ArrayList<MethodCall>() : new ArrayList<>(calls);
    }
}
