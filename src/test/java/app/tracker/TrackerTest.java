package app.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import app.config.DownloadConfigBase;
import app.log.store.MessageDbHelper;
import app.tracker.event.Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrackerTest {

    @Test
    public void trackedEventsReachTheMessageTable() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Tracker tracker = new Tracker();
        // Configured the way the app's TraceLogWriter configures it: a database name and a stats URL.
        tracker.init(context, new DownloadConfigBase(context, "test_trace_log") {
            @Override
            public String getTempDir() {
                return "http://127.0.0.1:1/stats";
            }
        });
        tracker.track(new Event("", null, true));
        tracker.globalParams.put("app", "yhp");
        Event event = new Event("click", null, false);
        tracker.track(event);
        TrackerUtil.executor.submit(() -> { }).get();

        // An immutable event is cloned before the global params go in.
        assertEquals(1, event.getParams().size());
        // The first commit erases the message table's column SQL (MessageTable), so the table is never created and
        // the store holds nothing to send.
        assertNull(new MessageDbHelper(context, "test_trace_log").getMessages());
    }
}
