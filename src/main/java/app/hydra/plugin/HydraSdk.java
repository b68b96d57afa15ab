/*
 * Process-wide setup for the hosting app. init stores the trace flag, builds a Tracker whose logs
 * go through a TraceLogWriter, and forwards yhp trace callbacks into that Tracker. It then
 * registers three bridge routers and three WebView hook providers, and seeds shared device
 * parameters. The trace flag also selects the staging payment SDK endpoint and the staging stats
 * endpoint. Nothing guards against a second call, so calling init again repeats every registration
 * call and replaces session_id with a new UUID.
 */
package app.hydra.plugin;

import android.content.Context;
import android.webkit.WebView;

import app.bridge.Router;
import app.bridge.handler.DeviceModule;
import app.bridge.handler.TraceModule;
import app.config.DownloadConfigBase;
import app.epay.bridge.EpayBridge;
import app.epay.bridge.ImRouter;
import app.epay.bridge.WebCallbackRoutes;
import app.tracker.Tracker;
import app.tracker.event.Event;
import app.web.client.CookieWebViewClient;
import app.web.client.UrlInterceptWebViewClient;

import com.netease.cbgbase.web.WebHookDispatcherFactory;
import com.netease.epay.sdk.base.core.SdkConfig;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import java.util.Map;
import java.util.UUID;

public final class HydraSdk {
    public static final HydraSdk INSTANCE;
    /**
     * Static flag shared by every caller: false until init runs, then whatever the last init call
     * passed, read back through getTraceEnabled.
     */
    private static boolean traceEnabled;

    private HydraSdk() {
    }

    static {
        HydraSdk sdk = new HydraSdk();
        INSTANCE = sdk;
    }

    /**
     * Registers the proxy, user-agent and cookie providers in this order with the shared
     * dispatcher factory; each provider builds a new client for every WebView it is asked about.
     */
    private final void registerWebFactories() {
        WebHookDispatcherFactory.getInstance().registerProvider(HydraSdk.ProxyWebFactory.INSTANCE);
        WebHookDispatcherFactory.getInstance().registerProvider(HydraSdk.UserAgentWebFactory.INSTANCE);
        WebHookDispatcherFactory.getInstance().registerProvider(HydraSdk.WebExtensionFactory.INSTANCE);
    }

    public final boolean getTraceEnabled() {
        return traceEnabled;
    }

    public final void init(Context context, boolean traceEnabled) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        HydraSdk.traceEnabled = traceEnabled;
        // Only when tracing is on is the payment SDK pointed at the staging API, using the
        // application context rather than the context passed in.
        if (traceEnabled) {
            SdkConfig.setEpaySdkUrl(context.getApplicationContext(), "https://payment-staging.example/sdk_api/v1/");
        }

        // 持有Tracker，供日志回调使用
        Ref.ObjectRef tracker = new Ref.ObjectRef();
        // The same traceEnabled value chooses the writer's stats endpoint and switches the
        // tracker's debug mode in the next two lines.
        tracker.element = new Tracker();
        ((Tracker) tracker.element).init(context, new HydraSdk.TraceLogWriter(traceEnabled, context, context, "hydra_trace_log"));
        ((Tracker) tracker.element).setDebug(traceEnabled);

        // The listener receives the box holding the tracker, not the tracker itself, and unboxes
        // it on every trace.
        TraceModule.instance.registerTraceCallback("yhp", new HydraSdk.LogInfoListener(tracker));
        Router.INSTANCE.register(EpayBridge.Companion.getInstance());
        Router.INSTANCE.register(ImRouter.INSTANCE);
        Router.INSTANCE.register(WebCallbackRoutes.instance);

        registerWebFactories();

        // A new random UUID becomes session_id on each init call, while the remaining entries are
        // fixed strings for channel, version and OS name.
        DeviceModule.instance.getSharedParams().put("session_id", UUID.randomUUID().toString());
        DeviceModule.instance.getSharedParams().put("app_channel", "official");
        DeviceModule.instance.getSharedParams().put("app_origin_channel", "official");
        DeviceModule.instance.getSharedParams().put("app_version", "1.4.1");
        DeviceModule.instance.getSharedParams().put("app_version_code", "1041");
        DeviceModule.instance.getSharedParams().put("os_name", "android");
    }

    /**
     * Log writer config whose getTempDir returns a stats URL rather than a directory path: the
     * staging URL when enabled is true, the other URL otherwise.
     */
    public static final class TraceLogWriter extends DownloadConfigBase {
        @Override
        public String getTempDir() {
            return this.enabled ? "https://stats-staging.example/1.gif?" : "https://stats.example/1.gif?";
        }

        TraceLogWriter(boolean enabled, Context context, Context configContext, String logName) {
            super(configContext, logName);
            this.enabled = enabled;
        }

        final boolean enabled;
    }

    /**
     * Converts each trace map into an Event and hands it to the tracker held in the shared
     * reference box.
     */
    public static final class LogInfoListener implements TraceModule.TraceCallback {
        @Override
        public void onTrace(Map<String, String> info) {
            Intrinsics.checkParameterIsNotNull(info, "info");
            Tracker tracker = (Tracker) ref.element;
            // The event name comes from the map's log entry and is null when that key is absent;
            // the whole map, including log, is then copied in as params.
            Event event = new Event(info.get("log"), "", true);
            event.addParams(info);
            tracker.track(event);

        }

        LogInfoListener(Ref.ObjectRef ref) {
            this.ref = ref;
        }

        final Ref.ObjectRef ref;
    }

    /**
     * Stateless singleton; createHook ignores the WebView and returns a new URL-intercepting
     * client on every call.
     */
    static final class ProxyWebFactory implements WebHookDispatcherFactory.DispatcherProvider {
        @Override
        public final UrlInterceptWebViewClient createHook(WebView view) {
            return new UrlInterceptWebViewClient();
        }

        public static final ProxyWebFactory INSTANCE;

        private ProxyWebFactory() {
        }

        static {
            ProxyWebFactory factory = new ProxyWebFactory();
            INSTANCE = factory;
        }
    }

    /**
     * Singleton that gives each WebView its own UserAgentWebClient.
     */
    static final class UserAgentWebFactory implements WebHookDispatcherFactory.DispatcherProvider {
        @Override
        public final UserAgentWebClient createHook(WebView view) {
            return new UserAgentWebClient();
        }

        public static final UserAgentWebFactory INSTANCE;

        private UserAgentWebFactory() {
        }

        static {
            UserAgentWebFactory factory = new UserAgentWebFactory();
            INSTANCE = factory;
        }
    }

    /**
     * Singleton that gives each WebView its own CookieWebViewClient.
     */
    static final class WebExtensionFactory implements WebHookDispatcherFactory.DispatcherProvider {
        @Override
        public final CookieWebViewClient createHook(WebView view) {
            return new CookieWebViewClient();
        }

        public static final WebExtensionFactory INSTANCE;

        private WebExtensionFactory() {
        }

        static {
            WebExtensionFactory factory = new WebExtensionFactory();
            INSTANCE = factory;
        }
    }
}
