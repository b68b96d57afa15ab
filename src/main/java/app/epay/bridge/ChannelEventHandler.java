/*
 * Forwards chat channel events from the InGameChatClient to the Flutter side. Each callback first
 * stamps ImRouter's last-activity time, which shortens the interval PollLoop sleeps between
 * updates. Unread-channel batches and incoming messages are converted with ImRouter's JSON helpers
 * and sent as one JSON string through the "handle_im_data" method channel. That send runs on the
 * main handler after a 100 ms delay. If no method channel is registered at that moment, the event
 * is dropped.
 */
package app.epay.bridge;

import com.netease.cbg.fastflutter.FastFlutterPlugin;

import app.util.HandlerUtils;

import com.netease.ntunisdk.ingamechat.handlers.ChannelHandler;
import com.netease.ntunisdk.ingamechat.models.ChannelInfo;
import com.netease.ntunisdk.ingamechat.models.ChannelMessage;
import com.netease.ntunisdk.ingamechat.models.ChannelSummary;

import io.flutter.plugin.common.MethodChannel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ChannelEventHandler implements ChannelHandler {
    /**
     * Package-private, so only code in this package creates instances; ImRouter.initClient
     * registers one with the chat client.
     */
    ChannelEventHandler() {
    }

    @Override
    public void onChannelChanged(String channel, int type, ChannelSummary oldValue, ChannelSummary newValue) {
        // Only records activity, which resets PollLoop to its fastest 500 ms rate; channel changes
        // themselves are not forwarded to Flutter.
        ImRouter.setLastActivityTime(ImRouter.INSTANCE, System.currentTimeMillis());
    }

    @Override
    public void onUnReadChannel(final String str, final List<? extends ChannelInfo> list, final boolean isLast) {
        ImRouter.setLastActivityTime(ImRouter.INSTANCE, System.currentTimeMillis());
        // The list is converted here, before posting, so the Runnable captures a finished
        // JSONArray rather than the SDK's list. A null list yields an empty array, not an error.
        final JSONArray channelList = new JSONArray();
        if (list != null) {
            for (ChannelInfo channelInfo : list) {
                channelList.put(ImRouter.INSTANCE.channelToJson(channelInfo));
            }
        }
        // The outer Runnable only re-posts the inner one. The Flutter call therefore runs on the
        // main looper no sooner than 100 ms later and behind anything queued during that delay.
        HandlerUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                HandlerUtils.getMainHandler().post(new Runnable() {
                    @Override
                    public final void run() {
                        try {
                            MethodChannel methodChannel = FastFlutterPlugin.Companion.getMethodChannel();
                            if (methodChannel != null) {
                                // Example payload:
                                // {"action":"unread_channel_receive","fetchId":"f1","channelList":[...],"isLast":true}.
                                // It is sent as a string, so the receiver must decode it. A null
                                // fetchId makes org.json drop that key.
                                methodChannel.invokeMethod("handle_im_data", new JSONObject().put("action", "unread_channel_receive").put("fetchId", str).put("channelList", channelList).put("isLast", isLast).toString());
                            }
                        } catch (JSONException e) {
                            throw sneakyThrow(e);
                        }
                    }
                });
            }
        }, 100);
    }

    @Override
    public void onMessageReceived(final ChannelMessage channelMessage) {
        ImRouter.setLastActivityTime(ImRouter.INSTANCE, System.currentTimeMillis());
        HandlerUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                HandlerUtils.getMainHandler().post(new Runnable() {
                    @Override
                    public final void run() {
                        try {
                            MethodChannel methodChannel = FastFlutterPlugin.Companion.getMethodChannel();
                            if (methodChannel != null) {
                                // messageToJson runs here on the main thread inside the try, so a
                                // JSONException it throws is rethrown unchecked from the main
                                // looper.
                                methodChannel.invokeMethod("handle_im_data", new JSONObject().put("action", "message_receive").put("message", ImRouter.INSTANCE.messageToJson(channelMessage)).toString());
                            }
                        } catch (JSONException e) {
                            throw sneakyThrow(e);
                        }
                    }
                });
            }
        }, 100);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
