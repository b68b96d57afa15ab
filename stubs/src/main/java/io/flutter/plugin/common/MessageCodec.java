/*
 * Stand-in for Flutter's MessageCodec (the Flutter engine is not served). Messages pass as objects here, so a codec
 * only names the encoding a platform view's creation arguments use.
 */
package io.flutter.plugin.common;

public interface MessageCodec<T> {
}
