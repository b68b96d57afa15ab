/*
 * Main-thread Runnable posted by ReconnectHandler. It sends {"action":"unread_reconnection"},
 * serialized to a JSON string, through the "handle_im_data" method channel. It carries no other
 * data. When no Flutter method channel is available, the notice is dropped.
 */
package app.epay.bridge;

import com.netease.cbg.fastflutter.FastFlutterPlugin;

import io.flutter.plugin.common.MethodChannel;

import org.json.JSONException;
import org.json.JSONObject;

final class UnreadReconnectNotifier implements Runnable {
    public static final UnreadReconnectNotifier INSTANCE = new UnreadReconnectNotifier();
    @Override
    public final void run() {
        try {
            MethodChannel channel = FastFlutterPlugin.Companion.getMethodChannel();
            if (channel != null) {
                channel.invokeMethod("handle_im_data", new JSONObject().put("action", "unread_reconnection").toString());
            }
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
