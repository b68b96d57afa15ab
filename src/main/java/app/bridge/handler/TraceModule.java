/*
 * Forwards trace events from the bridge to TraceCallback listeners registered per project. The
 * send route flattens the content object into a string map, adds the name under log, and passes
 * the map to the listener for the project, which defaults to "default". With no listener, the
 * event is dropped but the caller still gets success.
 */
package app.bridge.handler;

import app.bridge.Router;
import app.bridge.RouterRequest;
import app.bridge.core.ActionBase;
import app.bridge.core.PathRouter;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class TraceModule extends PathRouter {
   /**
    * This map is static and shared by all callers; registerTraceCallback writes to it and the send
    * handler reads from it.
    */
   private static final HashMap<String, TraceModule.TraceCallback> traceCallbacks = new HashMap<>();
   public static final TraceModule instance = new TraceModule();

   public static final HashMap getTraceCallbacks(TraceModule module) {
      return traceCallbacks;
   }

   /**
    * A later registration for the same project replaces the earlier listener.
    */
   public final void registerTraceCallback( String project, TraceModule.TraceCallback traceCallback) {
      Intrinsics.checkNotNullParameter(project, "project");
      Intrinsics.checkNotNullParameter(traceCallback, "traceCallback");
      traceCallbacks.put(project, traceCallback);
   }

   private TraceModule() {
      super("/trace", "xrouter");
   }

   public interface TraceCallback {
      void onTrace(Map<String, String> content);
   }


   static {
        instance.addHandler(new ActionBase("send") {
            @Override
            public void handle(RouterRequest request,  Router.Callback2 callback) {
                Intrinsics.checkNotNullParameter(request,"request");
                Map<String, String> content = new HashMap<>();
                JSONObject json = request.getParams().optJSONObject("content");
                if (json != null) {
                    Iterator keys = json.keys();
                    Intrinsics.checkExpressionValueIsNotNull(keys, "json.keys()");

                    while(keys.hasNext()) {
                        String key = (String)keys.next();
                        Intrinsics.checkExpressionValueIsNotNull(key, "key");
                        // optString converts each value, so numbers become strings and nested
                        // objects or arrays become their JSON text.
                        String value = json.optString(key);
                        Intrinsics.checkExpressionValueIsNotNull(value, "json.optString(key)");
                        content.put(key, value);
                    }
                }

                String name = request.getParams().optString("name");
                // The log entry is written after the content keys, so it replaces any log key that
                // content supplied.
                if (name != null) {
                    content.put("log", name);
                }

                String project = request.getParams().optString("project", "default");
                TraceModule.TraceCallback traceCallback = (TraceModule.TraceCallback)TraceModule.getTraceCallbacks(TraceModule.instance).get(project);
                if (traceCallback != null) {
                    traceCallback.onTrace(content);
                }

                if (callback != null) {
                    callback.onResult(true, null);
                }

            }

        });
   }
}
