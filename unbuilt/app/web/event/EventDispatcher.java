package app.web.event;

import app.web.event.handler.EquipDetailHandler;
import app.web.event.handler.EquipListHandler;
import app.web.event.handler.HomeHandler;
import app.web.event.handler.LoginAuthHandler;
import app.web.event.handler.LoginHandler;
import app.web.event.handler.OpenBrowserHandler;
import app.web.event.handler.OpenUrlHandler;
import app.web.event.handler.OrderConfirmHandler;
import app.web.event.handler.ParamsHandler;
import app.web.event.handler.ToastHandler;

import d.d_2;
import d.f;
import d.i;
import d.v.d.e;
import d.v.d.h;
import d.v.d.k;
import d.v.d.o;
import d.x.g;

import java.util.ArrayList;
import java.util.List;

public class EventDispatcher {
    public static final Companion Companion = new Companion(null);
    private static final d_2 instance$delegate = f.a(i.SYNCHRONIZED, DispatcherFactory.INSTANCE);
    private final List<BaseEventHandler> handlers = new ArrayList();

    public EventDispatcher() {
        handlers.add(new LoginAuthHandler());
        handlers.add(new EquipDetailHandler());
        handlers.add(new EquipListHandler());
        handlers.add(new ToastHandler());
        handlers.add(new OpenBrowserHandler());
        handlers.add(new OpenUrlHandler());
        handlers.add(new LoginHandler());
        handlers.add(new OrderConfirmHandler());
        handlers.add(new ParamsHandler());
        handlers.add(new HomeHandler());
    }

    public static final d_2 getInstanceLazy() {
        return instance$delegate;
    }

    private final BaseEventHandler findHandler(WebEvent webEvent) {
        for (BaseEventHandler baseEventHandler : this.handlers) {
            if (baseEventHandler.canHandle(webEvent)) {
                return baseEventHandler;
            }
        }
        return null;
    }

    public final void dispatch(WebEvent webEvent) {
        h.b(webEvent, "event");
        BaseEventHandler findHandler = findHandler(webEvent);
        if (findHandler != null) {
            findHandler.handle(webEvent);
        }
    }

    public final boolean canDispatch(WebEvent webEvent) {
        h.b(webEvent, "event");
        return findHandler(webEvent) != null;
    }

    public static final class Companion {
        static final g[] properties;

        static {
            g[] propertyArray = new g[1];
            k reference = new k(o.a(Companion.class), "INSTANCE",
                    "getINSTANCE()Lcom/netease/cbg/flutter_hydra/dispatch/EventDispatcher;");
            o.a(reference);
            propertyArray[0] = reference;
            properties = propertyArray;
        }

        private Companion() {
        }

        public Companion(e marker) {
            this();
        }

        public final EventDispatcher getInstance() {
            d_2 instanceLazy = EventDispatcher.getInstanceLazy();
            Companion unused = EventDispatcher.Companion;
            g property = properties[0];
            return (EventDispatcher) instanceLazy.getValue();
        }
    }
}
