/*
 * Stores a server-time reference in the "http_client_setting" preferences and uses it to correct
 * the local clock. syncServerTime saves the server time with an elapsed-realtime and a wall-clock
 * snapshot when the device clock differs by 10 s or more, and otherwise clears the snapshots.
 * getCorrectedTime projects the server time forward by the elapsed time since the snapshot. It
 * falls back to system time when data is missing, a reboot is detected or the wall clock has moved
 * against elapsed time.
 */
package app.net.http;

import android.content.Context;
import android.os.SystemClock;

import app.sdk.SdkCore;
import app.setting.store.BasePrefs;
import app.preference.LongProperty;
import app.util.LazyHolder;

public final class ServerClock extends BasePrefs {
    private static LazyHolder<ServerClock> instance = new LazyHolder<ServerClock>() {
        @Override
        protected ServerClock create() {
            return new ServerClock(SdkCore.getAppContext(), "http_client_setting");
        }
    };
    public final LongProperty serverTimestamp;
    public final LongProperty localElapsedTimestamp;
    public final LongProperty localSystemTimestamp;

    public static ServerClock getInstance() {
        return (ServerClock)instance.get();
    }

    public void syncServerTime(long time) {
        if (Math.abs(time - System.currentTimeMillis()) < 10000L) {
            this.reset();
        } else {
            // All three values are saved together; the elapsed-realtime snapshot lets the
            // projection ignore later wall-clock changes.
            this.serverTimestamp.setValue(time);
            this.localElapsedTimestamp.setValue(SystemClock.elapsedRealtime());
            this.localSystemTimestamp.setValue(System.currentTimeMillis());
        }

    }

    public void reset() {
        // Only the local snapshots are cleared; serverTimestamp stays, but a zero elapsed snapshot
        // makes getCorrectedTime ignore it.
        this.localSystemTimestamp.setValue(0L);
        this.localElapsedTimestamp.setValue(0L);
    }

    private ServerClock(Context context, String name) {
        super(context, name);
        this.serverTimestamp = new LongProperty("key_last_server_timestamp2", this);
        this.localElapsedTimestamp = new LongProperty("key_last_local_timestamp2", this);
        this.localSystemTimestamp = new LongProperty("key_last_local_timestamp_system_2", this);
    }

    public long getCorrectedTime() {
        long systemTime = System.currentTimeMillis();
        long elapsedRealtime = SystemClock.elapsedRealtime();
        long serverTime;
        // fall back to the system clock whenever the stored offset cannot be trusted
        if (elapsedRealtime < (Long)this.localElapsedTimestamp.getValue()) {
            return systemTime;
        } else if ((Long)this.localElapsedTimestamp.getValue() < 1L) {
            return systemTime;
        } else if ((Long)this.serverTimestamp.getValue() <= 0L) {
            return systemTime;
        } else if ((Math.abs(Math.abs(System.currentTimeMillis() - (Long)this.localSystemTimestamp.getValue()) - Math.abs(SystemClock.elapsedRealtime() - (Long)this.localElapsedTimestamp.getValue())) > 10000L)) {
            return systemTime;
        } else {
            serverTime = SystemClock.elapsedRealtime() - (Long)this.localElapsedTimestamp.getValue() + (Long)this.serverTimestamp.getValue();
            // With server time 1,000,000 saved at elapsed 500, elapsed 2,500 gives 1,002,000. If
            // system time is within 60 s of that value, system time is returned instead.
            return Math.abs(serverTime - systemTime) < 60000L ? systemTime : serverTime;
        }
    }
}
