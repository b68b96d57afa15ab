/*
 * Marker type implemented by BaseEventHandler; it declares no methods.
 */
package app.web.event;

public interface WebEventHandler {
}
