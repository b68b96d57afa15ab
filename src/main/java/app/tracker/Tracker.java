/*
 * Tracker turns events into stored messages and uploads them in batches from its own sender
 * thread. track checks sampling, merges global params (cloning events that are not mutable), asks
 * the send policies for a decision, and then saves the params as a URL-encoded query string
 * through the single background executor. The sender waits 10 s, then loops: it reads the stored
 * messages, deletes expired ones, and gzips and Base64-encodes each batch, splitting it as needed.
 * It uploads each batch and deletes the messages once the server answers 200. The shared lock
 * wakes the sender early, either when the queued count reaches the batch limit or after a
 * debounced scheduleFlush. init must run before track, because it sets up config, store and
 * sampling.
 */
package app.tracker;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.config.DownloadConfigBase;
import app.log.model.LogMessage;
import app.log.send.SendPolicy;
import app.log.send.SendPolicy.SendDecision;
import app.log.store.MessageDbHelper;
import app.sample.SampleRateStore;
import app.tracker.event.ErrorEvent;
import app.tracker.event.Event;

public class Tracker {

    /**
     * The one message type the main-thread handler answers to; each scheduleFlush replaces a
     * pending one.
     */
    private static final int MSG_SCHEDULE_FLUSH = 1;
    /**
     * Debounce window in ms: several SEND_IMMEDIATELY events within 250 ms cause a single wake-up.
     */
    private static final long FLUSH_DELAY = 250;
    private static final String TAG = "tracker";

    private Context context;

    /**
     * Counts events queued since the sender's last pass began. If it reaches the batch limit while
     * a pass is sending, the 10-minute wait is skipped.
     */
    private int pendingCount = 0;

    /**
     * Monitor the sender waits on; onEventQueued and the flush handler call notifyAll on it to end
     * the wait early.
     */
    private final Object lock = new Object();

    private MessageDbHelper store;
    /**
     * Events are tracked only while enabled and sampleRate >= sampleLimit; all three are read once
     * in init.
     */
    private float sampleRate;
    private float sampleLimit;
    // 是否enable
    private boolean enabled;
    /**
     * Policies are asked in list order by applyFilters, which synchronizes on this list.
     */
    private List<SendPolicy> filters = new ArrayList<SendPolicy>();

    /**
     * 全局的参数
     * 所有事件都会携带的参数
     */
    public Map<String, String> globalParams = new HashMap<String, String>();

    /**
     * Supplies the batch limit, expiry time, maximum payload length, upload URL and large mode.
     */
    private DownloadConfigBase config;

    private SampleRateStore settings;

    private int getBatchLimit() {
        return config.getLimit();
    }

    private Thread sendThread;

    /**
     * Starts the sender at most once per Tracker; a second init call keeps the existing thread.
     */
    private void startSender() {
        if (sendThread != null)
            return;
        sendThread = new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    try {
                        // 开始先等 10s 再开始发数据
                        lock.wait(1000 * 10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // The loop never exits; an exception skips this pass's wait, so the next pass
                // starts at once.
                while (true) {
                    try {
                        // reset pending count
                        if (pendingCount > 0) {
                            pendingCount = 0;
                        }

                        // Messages stored while this pass is sending are left for the next pass.
                        List<LogMessage> list = store.getMessages();
                        if (list != null && list.size() > 0) {
                            List<LogMessage> filteredlist = filterExpired(list);
                            sendBatch(filteredlist);
                        }

                        // wait unless enough events were queued while sending
                        if (pendingCount < getBatchLimit())
                            synchronized (lock) {
                                // Waits up to 10 minutes unless notifyAll arrives sooner.
                                lock.wait(1000 * 60 * 10);
                            }

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        sendThread.start();
    }

    /**
     * Called every time any event is queued.
     * Whenever we queue {@link #getBatchLimit()} events, we ask the sender thread which
     * loops to send all queued events.
     */
    private void onEventQueued() {
        // Incremented on the caller's thread before the save task runs, so the count can run ahead
        // of the store.
        pendingCount++;
        if (pendingCount >= getBatchLimit())

            synchronized (lock) {
                lock.notifyAll();
            }
    }

    // 当前是否开启sample
    private boolean isSamplingAllowed() {
        return sampleRate >= sampleLimit && enabled;
    }

    /**
     * Worked case with a batch limit of 50: 120 messages exceed 100 and split into 60 + 60. Each
     * half is gzipped and Base64-encoded; a half whose text exceeds getMaxUrlLength is split
     * again, down to single messages.
     */
    private synchronized void sendBatch(List<LogMessage> list) {
        if (list == null || list.size() == 0) {
            return;
        }

        try {
            if (list.size() > getBatchLimit() * 2) {
                splitBatch(list);
            } else {
                byte[] gzip = serializeEvents(list);
                // Null only when the joined text is empty; nothing is then sent or deleted.
                if (gzip == null)
                    return;
                String data = Base64.encodeToString(gzip, Base64.DEFAULT);
                // The limit applies to the Base64 text before URL-encoding, which can lengthen it.
                if (data.length() > getMaxUrlLength()) {
                    splitBatch(list);
                } else {
                    upload(data, list);
                }
            }
        } catch (IOException e) {
            // On an I/O error the messages stay stored and are retried on a later pass.
            e.printStackTrace();
        } catch (Throwable e) {
            // Any other failure deletes the whole list and reports a trace_log_send_fail error
            // carrying the count, which itself goes through track.
            e.printStackTrace();
            store.deleteMessages(list);
            ErrorEvent errorEvent = new ErrorEvent("trace_log_send_fail", Log.getStackTraceString(e));
            errorEvent.addParam("count", "" + list.size());
            track(errorEvent);
        }

    }

    /**
     * 太长的话就二分发送
     */
    private void splitBatch(List<LogMessage> list) {
        // A single message that is still too large can never be sent, so it is deleted; this also
        // ends the recursion.
        if (list.size() == 1) {
            // one event is too long, drop it
            store.deleteMessages(list);
        } else {
            // batch is too long, split and resend
            sendBatch(list.subList(0, list.size() / 2));
            // Halves by index: 5 messages become [0, 2) and [2, 5), both views of the same list.
            sendBatch(list.subList(list.size() / 2, list.size()));
        }
    }

    /**
     * Handler on the main looper; it only moves the notifyAll onto the executor, so the main
     * thread never takes the lock.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_SCHEDULE_FLUSH) {
                TrackerUtil.execute(new Runnable() {
                    @Override
                    public void run() {
                        // debounce: notify on background thread instead
                        synchronized (lock) {
                            lock.notifyAll();
                        }
                    }
                });

            }
        }
    };

    /**
     * Notifies sender thread to flush after a short delay.
     * Call this only when there are events to send.
     */
    public void scheduleFlush() {
        // debounce: don't flush directly, send notification instead
        handler.removeMessages(MSG_SCHEDULE_FLUSH);
        // Removing the pending message first means only the last request within 250 ms fires.
        handler.sendEmptyMessageDelayed(MSG_SCHEDULE_FLUSH, FLUSH_DELAY);
    }

    public void setDebug(boolean debug) {
        // The flag is static, so it applies to every Tracker instance.
        Tracker.debug = debug;
    }

    /**
     * @return list of not expired items
     */
    private List<LogMessage> filterExpired(List<LogMessage> list) {
        List<LogMessage> filtered = new ArrayList<LogMessage>();
        filtered.addAll(list);
        for (LogMessage msg : list) {
            // Age is measured from the save time. With an expiry of 86,400,000 ms, a message saved
            // 25 hours ago is deleted.
            if (System.currentTimeMillis() - msg.time > config.getExpireTime()) {
                // expired
                store.deleteById(msg.id);
                // Removes from the copy, so iterating the original list is undisturbed.
                filtered.remove(msg);
            }
        }
        return filtered;
    }

    public void init(Context context, DownloadConfigBase config) {
        this.context = context.getApplicationContext();
        this.config = config;
        store = new MessageDbHelper(this.context, config.getKey());
        settings = new SampleRateStore(context);
        // Settings changed after init take no effect on this instance.
        enabled = settings.isEnabled();
        sampleRate = settings.getSampleRate();
        sampleLimit = settings.getLocalSampleRate();
        startSender();
    }

    /**
     * Every save runs on the one executor thread, so saves happen in call order.
     */
    private void storeEvent(final String message) {
        onEventQueued();
        TrackerUtil.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The timestamp is taken when the save runs, and filterExpired later measures
                    // age from it.
                    store.save(new LogMessage(System.currentTimeMillis(), message));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Joins with "\n" and adds no trailing newline, then gzips: "a=1" and "b=2" give "a=1\nb=2".
     */
    private byte[] serializeEvents(List<LogMessage> list) throws IOException {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i).message);
            if (list.size() - 1 != i)
                sb.append("\n");
        }

        return TrackerUtil.gzip(sb.toString());
    }

    /**
     * The first policy returning a non-null decision other than NONE wins; with no policies the
     * result is NONE.
     */
    private SendDecision applyFilters(Event event) {
        synchronized (filters) {
            for (SendPolicy filter : filters) {
                SendDecision decision = filter.decide(event);
                if (decision != null && decision != SendDecision.NONE) {
                    return decision;
                }
            }
        }
        return SendDecision.NONE;
    }

    // 是否开启debug
    public static boolean debug = false;

    /**
     * The configured buffer size is the maximum length of the Base64 payload.
     */
    private int getMaxUrlLength() {
        return config.getBufferSize();
    }

    private void upload(String data, List<LogMessage> list) {
        try {
            boolean res = false;
            // Large mode sends the payload as a POST form body; otherwise it goes into the GET
            // query.
            if (config.isLargeMode()) {
                res = HttpHelper.post(buildUrl(config.getTempDir()),
                        "data=" + URLEncoder.encode(data, "UTF-8"));
            } else {
                res = HttpHelper.get(TrackerUtil.appendQuery(buildUrl(config.getTempDir()),
                        "data=" + URLEncoder.encode(data, "UTF-8")));
            }
            // Messages are deleted only on HTTP 200; otherwise they stay until a later pass or
            // expiry.
            if (res) {
                store.deleteMessages(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String buildUrl(String url) {
        // Adds the current time in ms as a query parameter, joined with "?" or "&" by appendQuery.
        return TrackerUtil.appendQuery(url, "v_l_t=" + System.currentTimeMillis());
    }

    /**
     * Track an event
     */
    public void track(Event event) {
        // Events dropped here are neither stored nor counted.
        if (!isSamplingAllowed()) {
            return;
        }

        if (debug) {
            Log.d(TAG, "params:" + event.getParams());
        }

        // 所有全局参数拼接
        if (!globalParams.isEmpty()) {
            // Events that are not mutable are cloned, so adding global params never changes the
            // caller's object.
            if (!event.isMutable()) {
                event = event.clone();
            }
            // "time" is added only when global params exist and it is absent; addParams then
            // overwrites any key that globalParams also holds.
            if (!event.getParams().containsKey("time")) {
                event.addParam("time", getTimestamp());
            }
            event.addParams(globalParams);
        }

        SendDecision decision = applyFilters(event);

        // 丢弃event
        if (decision == SendDecision.ABANDON) {
            return;
        }

        // 触发发送任务
        if (decision == SendDecision.SEND_IMMEDIATELY) {
            // The notify task joins the single executor 250 ms later, behind the save queued just
            // below, so it runs after that save.
            scheduleFlush();
        }

        storeEvent(buildQuery(event.getParams()));
    }

    private String buildQuery(Map<String, String> params) {
        StringBuffer sb = new StringBuffer();
        // Parameter order follows the map's iteration order.
        for (String key : params.keySet()) {
            try {
                String value = params.get(key);
                String param = key + "=";
                // A null or empty value yields "key=" with nothing after it.
                if (!TextUtils.isEmpty(value))
                    param += URLEncoder.encode(value, "UTF-8");
                sb.append(param);
                sb.append("&");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Strips the trailing "&"; empty params give an empty query.
        return sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";
    }

    public String getTimestamp() {
        // The English locale keeps month abbreviations the same on every device, and a new
        // formatter per call means no SimpleDateFormat is shared between threads.
        return new SimpleDateFormat("d/MMM/yyyy:HH:mm:ss Z", Locale.ENGLISH).format(new Date(
                System.currentTimeMillis()));
    }

}
