package android.net.http;

/**
 * Stand-in for the platform's legacy android.net.http.Headers (gone from the SDK with the Apache
 * client). The HTTP DNS requests only carry it as a type; they send their headers as a map.
 */
public final class Headers {
}
