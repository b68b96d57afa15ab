/*
 * Declares a policy that maps a tracked event to one send decision.
 */
package app.log.send;

import app.tracker.event.Event;

public interface SendPolicy {

    enum SendDecision {
        NONE,
        SEND_IMMEDIATELY,
        ABANDON
    }

    SendDecision decide(Event logEvent);
}
