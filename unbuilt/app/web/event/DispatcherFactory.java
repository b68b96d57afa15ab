package app.web.event;

import d.v.d.i;

final class DispatcherFactory extends i<EventDispatcher> implements d.v.c.a_2<EventDispatcher> {
    public static final DispatcherFactory INSTANCE = new DispatcherFactory();

    DispatcherFactory() {
        super(0);
    }

    @Override
    public final EventDispatcher b() {
        return new EventDispatcher();
    }
}
