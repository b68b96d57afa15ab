/*
 * Checks that QuickLoginListenerWrapper moves listener results onto the main looper in call order,
 * even when they are called from another thread, and that it answers onExtendMsg itself.
 */
package com.netease.nis.quicklogin.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QuickLoginListenerWrapperTest {

    @Test
    public void workerThreadResultsReachTheListenerOnTheMainThread() throws Exception {
        final List<String> calls = new ArrayList<>();
        final QuickLoginListenerWrapper wrapper = new QuickLoginListenerWrapper(new QuickLoginListener() {
            void add(String s) {
                // Tags each call with the thread it ran on.
                calls.add(s + (Looper.myLooper() == Looper.getMainLooper() ? "@main" : "@worker"));
            }
            @Override public void onGetMobileNumberSuccess(String t, String m) { add("number " + m); }
            @Override public void onGetMobileNumberError(String t, String m) { add("numberError " + m); }
            @Override public void onGetTokenSuccess(String t, String code) { add("token " + t + " " + code); }
            @Override public void onGetTokenError(String t, String m) { add("tokenError " + m); }
            @Override public boolean onExtendMsg(JSONObject msg) { calls.add("ext"); return true; }
        });
        Thread worker = new Thread(() -> {
            wrapper.onGetTokenSuccess("yd-token", "access-code");
            wrapper.onGetMobileNumberError("yd-token", "no sim");
        });
        worker.start();
        worker.join();
        // The worker has finished, but nothing has reached the listener yet, because the calls
        // wait on the main looper.
        assertTrue(calls.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("token yd-token access-code@main", "numberError no sim@main"), calls);
        // The wrapper returns false without calling the listener, whose onExtendMsg would have
        // returned true and added "ext"; the size check confirms nothing was added.
        assertFalse(wrapper.onExtendMsg(new JSONObject()));
        assertEquals(2, calls.size());
    }
}
