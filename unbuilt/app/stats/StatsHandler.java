/*
 * Runs on a caller-supplied looper and coordinates stats records: it stores them, fetches batches
 * from StatsStore, groups them by key and hands them to a StatsWorker on a shared background
 * thread. All state changes happen in handleMessage, chosen by message code. Only one send is
 * outstanding at a time, guarded by the executing flag and a minimum interval between sends. A
 * delayed message repeats the check after each interval, and the worker's replies clear the flag
 * and delete or re-mark records.
 */
package app.stats;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.LruCache;

import app.stats.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Batches stored stats records and hands them to the worker thread.
 */
class StatsHandler extends Handler {
    /**
     * Created once for the class and shared by every handler instance, so all workers run on one
     * thread.
     */
    private static final HandlerThread workerThread = StatsConfig.createThread("samsara");
    private Context context;
    /**
     * Keeps up to five key infos from StatsConfig.keyInfoMap so grouping does not look each one up
     * again.
     */
    private LruCache<String, StatsKeyInfo> memoryCache = new LruCache<>(5);
    private StatsWorker workHandler;
    private StatsCallback callback;
    private boolean executing = false;
    /**
     * -1 makes the first interval check pass, because the elapsed time is then the whole clock
     * value.
     */
    private long lastExecuteTime = -1;
    /**
     * Keys of the task started by startTask. They are released only by a success message whose
     * status is 1572.
     */
    private List<String> pendingKeys;

    StatsHandler(Context context, Looper looper, StatsCallback callback) {
        super(looper);
        this.context = context;
        this.callback = callback;
        this.workHandler = new StatsWorker(this, callback, workerThread.getLooper());
    }

    private StatsKeyInfo findRecord(String key) {
        StatsKeyInfo keyInfo = memoryCache.get(key);
        if (keyInfo == null) {
            keyInfo = StatsConfig.keyInfoMap.get(key);
            if (keyInfo != null) {
                memoryCache.put(key, keyInfo);
            }
        }
        return keyInfo;
    }

    private void handleSuccess(int styStatus) {
        if (StatsConfig.debug) {
            StatsLogger.debug("PM.St.handler", "onSuccess: " + styStatus);
        }
        // 1572 is the arg1 that startTask puts on its worker message. Other success statuses leave
        // pendingKeys in place.
        if (pendingKeys != null && !pendingKeys.isEmpty() && styStatus == 1572) {
            for (String key : pendingKeys) {
                memoryCache.remove(key);
                StatsConfig.keyInfoMap.remove(key);
            }
            pendingKeys.clear();
            pendingKeys = null;
        }
    }

    private void saveRecord(StatsRecord record) {
        StatsStore.getInstance(context).insert(record);
        checkExecute();
    }

    private void markSent(List<Long> ids) {
        StatsStore.getInstance(context).updateStatus(ids, 2);
    }

    private void markPending(List<Long> ids) {
        StatsStore.getInstance(context).updateStatus(ids, 1);
    }

    /**
     * LinkedHashMap keeps groups in the order their key first appears. For example, records A, B,
     * A give group A with two records, then B with one.
     */
    private Collection<StatsGroup> groupByKey(List<StatsRecord> data) {
        Map<String, StatsGroup> group = new LinkedHashMap<>();
        for (StatsRecord record : data) {
            StatsGroup json = group.get(record.key);
            if (json == null) {
                json = new StatsGroup();
                json.keyInfo = findRecord(record.key);
                group.put(record.key, json);
            }
            json.add(record);
        }
        return group.values();
    }

    private void checkExecute() {
        if (StatsConfig.debug) {
            StatsLogger.info("PM.St.handler", "checkExecute: " + isExecuting());
        }
        // Wait until previous request is finished
        if (!isIntervalElapsed() || isExecuting()) {
            // Skips while the interval has not passed or a send is outstanding. The delayed check
            // message from executeNow retries later.
            return;
        }
        if (!StatsConfig.networkState().isAvailable()) {
            return;
        }
        executeNow();
        if (StatsConfig.debug) {
            StatsLogger.info("PM.St.handler", "end executeNow");
        }
    }

    private void executeNow() {
        if (StatsConfig.debug) {
            StatsLogger.debug("PM.St.handler", "-------executeNow-------");
        }
        executing = true;
        lastExecuteTime = System.currentTimeMillis();
        // Replacing any queued check keeps exactly one retry scheduled, executeInterval from now.
        if (hasMessages(1819)) {
            removeMessages(1819);
        }
        sendEmptyMessageDelayed(1819, callback.executeInterval());
        try {
            int batchSize = callback.batchSize();
            // Select records from db
            List<StatsRecord> data = null;
            try {
                data = StatsStore.getInstance(context).fetchBatch(batchSize);
            } catch (Exception e) {
                callback.handleException(e);
            }
            // An empty or failed fetch clears executing at once, because no worker reply follows
            // to clear it.
            if (CollectionUtils.isEmpty(data)) {
                executing = false;
                return;
            }

            // executing stays true until the worker replies with a success or failure message.
            Collection<StatsGroup> json = groupByKey(data);
            // Send to actual executor
            workHandler.obtainMessage(1816, json).sendToTarget();
        } catch (Exception e) {
            callback.handleException(e);
        }
    }

    private void deleteRecords(List<Long> data) {
        if (CollectionUtils.isEmpty(data)) {
            return;
        }
        StatsStore.getInstance(context).delete(data);
    }

    private void resumeExecution() {
        StatsStore.getInstance(context);
        checkExecute();
    }

    private void startTask(List<String> keys) {
        if (!StatsConfig.networkState().isAvailable()) {
            StatsLogger.debug("PM.St.handler", "Only work in main process!");
            return;
        }
        // Copied so later changes to the caller's list do not change which key infos are released
        // on success.
        pendingKeys = new ArrayList<>(keys);
        removeMessages(1819);
        // Wait for current network request is finished
        boolean wasExecuting = isExecuting();
        // Drops any earlier queued retry. While a send is outstanding, the task is re-posted with
        // the same keys every second until the handler is idle.
        removeMessages(1821);
        if (wasExecuting) {
            sendMessageDelayed(obtainMessage(1821, keys), 1000);
            return;
        }
        try {
            executing = true;
            // Fetches by key, ignoring the interval and batch size.
            List<StatsRecord> data = StatsStore.getInstance(context).fetchByKeys(keys);
            if (data.isEmpty()) {
                StatsLogger.debug("PM.St.handler", "Nothing should be done when game is over!");
                executing = false;
                // With nothing stored for the keys, the task counts as done at once and the key
                // infos are released.
                handleSuccess(1572);
                return;
            }
            Collection<StatsGroup> json = groupByKey(data);
            // Puts 1572 in arg1; handleSuccess releases pendingKeys only when a success message
            // carries that value.
            workHandler.obtainMessage(1816, 1572, 0, json).sendToTarget();
        } catch (Exception e) {
            executing = false;
            callback.handleException(e);
        }
    }

    boolean isExecuting() {
        return executing;
    }

    boolean isIntervalElapsed() {
        // True once more than executeInterval milliseconds have passed since the last executeNow.
        return (System.currentTimeMillis() - lastExecuteTime) > callback.executeInterval();
    }

    @Override
    public void handleMessage(Message msg) {
        // Every private method runs only from here, so all fields are touched on this handler's
        // looper. Exceptions go to the callback rather than ending the loop.
        super.handleMessage(msg);
        try {
            switch (msg.what) {
                case 1814:
                    resumeExecution();
                    break;
                case 1815:
                    saveRecord((StatsRecord) msg.obj);
                    break;
                case 1819:
                    checkExecute();
                    break;
                case 1817:
                    if (msg.obj instanceof List) {
                        deleteRecords((List<Long>) msg.obj);
                    }
                    break;
                case 1821:
                    startTask((List<String>) msg.obj);
                    break;
                case 1820:
                    // This success reply and the failure reply below both clear executing, so the
                    // next check can send again.
                    executing = false;
                    handleSuccess(msg.arg1);
                    break;
                case 1818:
                    executing = false;
                    if (msg.obj instanceof List) {
                        markPending((List<Long>) msg.obj);
                    }
                    break;
                case 1822:
                    if (msg.obj instanceof List) {
                        markSent((List<Long>) msg.obj);
                    }
                    break;
            }
        } catch (Exception e) {
            callback.handleException(e);
        }
    }

}
