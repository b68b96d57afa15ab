/*
 * Stand-in for Flutter's StandardMessageCodec (the Flutter engine is not served): creation arguments arrive as the
 * maps, lists and values Dart sent.
 */
package io.flutter.plugin.common;

public class StandardMessageCodec implements MessageCodec<Object> {

    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}
