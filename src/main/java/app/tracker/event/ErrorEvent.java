/*
 * Error event named app_error, carrying an error_type and an info param.
 */
package app.tracker.event;

public class ErrorEvent extends Event {

    public ErrorEvent(String name, String info) {
        setName("app_error");
        addParam("error_type",name);
        addParam("info",info);
    }

}
