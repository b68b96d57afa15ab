package app.tracker.event;

/**
 * event data
 */
public interface Trackable {

}
