/*
 * Test helper that routes a URL through Router.INSTANCE and records each (success, data) answer.
 * It then drives Robolectric's main looper until enough answers have come or ten seconds pass.
 */
package app.bridge;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

/** Collects the answers of routed calls; waits for late ones while the main looper runs. */
public class Results implements Router.Callback2 {
    /**
     * Copy-on-write because answers can be added from another thread while idleUntil reads the
     * size.
     */
    public final List<Object[]> list = new CopyOnWriteArrayList<>();

    @Override
    public void onResult(boolean success, JSONObject data) {
        list.add(new Object[]{success, data});
    }

    /**
     * Throws IndexOutOfBoundsException until the i-th answer has arrived.
     */
    public boolean success(int i) {
        return (Boolean) list.get(i)[0];
    }

    public JSONObject data(int i) {
        return (JSONObject) list.get(i)[1];
    }

    /** Routes url and waits for its answer. */
    public static Results route(Context context, String url, JSONObject params) {
        Results results = new Results();
        Router.INSTANCE.open(context, url, params, results);
        results.await(1);
        return results;
    }

    public Results await(int count) {
        idleUntil(() -> list.size() >= count);
        return this;
    }

    /**
     * Each round first runs pending main-looper work and then checks the condition. It fails with
     * "timed out" after 10000 ms, otherwise sleeps 10 ms so background threads can progress.
     */
    public static void idleUntil(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
