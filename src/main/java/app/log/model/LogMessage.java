/*
 * Holds one log entry: its text, its log time and its store id; the two-argument constructor
 * leaves id at the int default 0.
 */
package app.log.model;

public class LogMessage {
    public int id;
    public long time;
    public String message;

    public LogMessage(long time, String message) {
        this.time = time;
        this.message = message;
    }

    public LogMessage(int id, long time, String message) {
        this.time = time;
        this.message = message;
        this.id = id;
    }
}
