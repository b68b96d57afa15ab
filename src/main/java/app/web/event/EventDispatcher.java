/*
 * Routes web events to the first registered handler whose canHandle accepts the event's URL. One
 * shared instance is created lazily and holds one instance of each handler for the life of the
 * process. Callers can test with canDispatch and then call dispatch. An event no handler claims is
 * silently dropped.
 */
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

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import java.util.ArrayList;
import java.util.List;

public class EventDispatcher {
    public static final Companion Companion = new Companion(null);
    /**
     * SYNCHRONIZED mode lets only one thread run DispatcherFactory.invoke, so every caller of
     * Companion.getInstance gets the same dispatcher and the same handler objects.
     */
    private static final Lazy instance$delegate = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, DispatcherFactory.INSTANCE);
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

    public static final Lazy getInstanceLazy() {
        return instance$delegate;
    }

    /**
     * Linear scan in registration order. Returns null when no handler claims the event, and both
     * callers rely on that null.
     */
    private final BaseEventHandler findHandler(WebEvent webEvent) {
        for (BaseEventHandler baseEventHandler : this.handlers) {
            if (baseEventHandler.canHandle(webEvent)) {
                return baseEventHandler;
            }
        }
        return null;
    }

    public final void dispatch(WebEvent webEvent) {
        Intrinsics.checkNotNullParameter(webEvent, "event");
        // Only the first matching handler runs. Later handlers that would also match are never
        // consulted.
        BaseEventHandler findHandler = findHandler(webEvent);
        if (findHandler != null) {
            findHandler.handle(webEvent);
        }
    }

    public final boolean canDispatch(WebEvent webEvent) {
        Intrinsics.checkNotNullParameter(webEvent, "event");
        // Runs the same scan as dispatch, so a true result means dispatch would reach a handler
        // for the same URL.
        return findHandler(webEvent) != null;
    }

    public static final class Companion {
        static final KProperty[] properties;

        static {
            KProperty[] propertyArray = new KProperty[1];
            PropertyReference1Impl reference = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(Companion.class), "INSTANCE",
                    "getINSTANCE()Lcom/netease/cbg/flutter_hydra/dispatch/EventDispatcher;");
            Reflection.property1(reference);
            propertyArray[0] = reference;
            properties = propertyArray;
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Forces the lazy value on first call, creating the dispatcher and registering all its
         * handlers. Later calls return that same object.
         */
        public final EventDispatcher getInstance() {
            Lazy instanceLazy = EventDispatcher.getInstanceLazy();
            Companion unused = EventDispatcher.Companion;
            KProperty property = properties[0];
            return (EventDispatcher) instanceLazy.getValue();
        }
    }
}
