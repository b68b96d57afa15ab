/*
 * Default event handler that accepts no event and does nothing. Subclasses override canHandle to
 * claim URLs by prefix and handle to act on them.
 */
package app.web.event;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public class BaseEventHandler implements WebEventHandler {
    public boolean canHandle(WebEvent webEvent) {
        Intrinsics.checkNotNullParameter(webEvent, "event");
        // Returning false means the dispatcher never selects a handler that leaves this method as
        // it is.
        return false;
    }

    public void handle(WebEvent webEvent) {
        Intrinsics.checkNotNullParameter(webEvent, "event");
    }

    public static final class PrivateCtorMarker {
        private PrivateCtorMarker() {
        }

        public PrivateCtorMarker(DefaultConstructorMarker marker) {
            this();
        }
    }

    static {
        new PrivateCtorMarker(null);
    }
}
