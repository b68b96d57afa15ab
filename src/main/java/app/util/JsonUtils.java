package app.util;

import java.util.List;

public class JsonUtils {

    public static String join(List<String> collection, String separator) {
        int count = collection.size();
        if (count == 0) {
            return "";
        }
        StringBuilder joined = new StringBuilder(collection.get(0));
        for (int i = 1; i < count; i++) {
            joined.append(separator).append(collection.get(i));
        }
        return joined.toString();
    }
}
