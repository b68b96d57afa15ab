/*
 * Zero-argument function that builds a new EventDispatcher; it serves as the initializer of the
 * dispatcher's lazy singleton, so under synchronized lazy mode invoke runs at most once.
 */
package app.web.event;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class DispatcherFactory extends Lambda<EventDispatcher> implements Function0<EventDispatcher> {
    public static final DispatcherFactory INSTANCE = new DispatcherFactory();

    DispatcherFactory() {
        // The 0 passed up is the function's arity, matching Function0.
        super(0);
    }

    @Override
    public final EventDispatcher invoke() {
        return new EventDispatcher();
    }
}
