package app.web.event;

import d.v.d.e;
import d.v.d.h;

public class BaseEventHandler implements WebEventHandler {
    public boolean canHandle(WebEvent webEvent) {
        h.b(webEvent, "event");
        return false;
    }

    public void handle(WebEvent webEvent) {
        h.b(webEvent, "event");
    }

    public static final class PrivateCtorMarker {
        private PrivateCtorMarker() {
        }

        public PrivateCtorMarker(e marker) {
            this();
        }
    }

    static {
        new PrivateCtorMarker(null);
    }
}
