/*
 * Receives a named event with string key-value arguments for logging.
 */
package app.log;

import java.util.Map;

public interface EventLogger {
    void log(String eventId, Map<String, String> args);
}
