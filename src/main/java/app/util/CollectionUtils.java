/*
 * Filters and removes collection elements by a predicate, treating a null collection like an empty
 * one.
 */
package app.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CollectionUtils {
    public interface Predicate<T> {
        boolean test(T t);
    }

    /**
     * Always returns a new list, empty for null or empty input, in the collection's iteration
     * order.
     */
    public static <T> List<T> filter(Collection<T> collection, Predicate<T> predicate) {
        List<T> result = new ArrayList<>();
        if (isEmpty(collection)) return result;
        for (T t : collection) {
            if (predicate.test(t)) result.add(t);
        }
        return result;
    }

    public static <T> void removeMatching(Collection<T> collection, Predicate<T> predicate) {
        List<T> result = new ArrayList<>();
        // Matches are gathered first and removed after the loop, because removing while iterating
        // would break the iterator; removeAll then drops every element equal to a match.
        if (isEmpty(collection)) return;
        for (T t : collection) {
            if (predicate.test(t)) result.add(t);
        }
        if (result.size() > 0) {
            collection.removeAll(result);
        }
    }


    public static boolean isEmpty(Collection collection) {
        return collection == null || collection.isEmpty();
    }


}
