/*
 * Stand-in for Flutter's PlatformViewRegistry (the Flutter engine is not served): the view factories by view type.
 */
package io.flutter.plugin.platform;

public interface PlatformViewRegistry {

    boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory);
}
