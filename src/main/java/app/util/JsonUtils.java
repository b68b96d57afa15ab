/*
 * String helpers for urls and lists: append encoded query params to a url, read a url's query
 * params into an ordered map, and join strings with a separator.
 */
package app.util;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JsonUtils {

    /**
     * Appends params to url as an encoded query, after "?" or, when url has a query, "&".
     */
    public static String appendParams(String url, Map<String, ?> params) {
        StringBuilder result = new StringBuilder(url);
        // e.g. url a?x=1 with {b: 2} gives a?x=1&b=2, and url a with {b: c d} gives a?b=c%20d; an
        // empty map returns url unchanged.
        char separator = url.contains("?") ? '&' : '?';
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            // String.valueOf turns a null value into the text null, which is then appended as the
            // parameter's value.
            result.append(separator).append(Uri.encode(entry.getKey())).append('=').append(Uri.encode(String.valueOf(entry.getValue())));
            separator = '&';
        }
        return result.toString();
    }

    /**
     * The decoded query parameters of url, in their order; empty when it has none.
     */
    public static Map<String, String> getUrlParams(String url) {
        Map<String, String> params = new LinkedHashMap<>();
        Uri uri = Uri.parse(url);
        // Opaque uris such as mailto: have no query, and getQueryParameterNames would throw on
        // them, so they yield the empty map.
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                // getQueryParameter returns the first decoded value, so a repeated name keeps only
                // its first occurrence.
                params.put(name, uri.getQueryParameter(name));
            }
        }
        return params;
    }

    public static String join(List<String> collection, String separator) {
        int count = collection.size();
        if (count == 0) {
            return "";
        }
        // The first item seeds the builder and each later one is preceded by the separator, e.g.
        // [a, b, c] with a comma and space gives a, b, c.
        StringBuilder joined = new StringBuilder(collection.get(0));
        for (int i = 1; i < count; i++) {
            joined.append(separator).append(collection.get(i));
        }
        return joined.toString();
    }
}
