/*
 * Reads device facts from the system: the boot time from the two clocks and the battery charge
 * from the sticky battery broadcast.
 */
package com.netease.epay.sdk.base.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.SystemClock;

/** Device facts the payment's risk check is sent. */
public class RiskUtils {

    /** When the device last started (ms since the epoch). */
    public static long bootTime() {
        // elapsedRealtime counts from boot, deep sleep included. At a wall time of 1,000,000 ms
        // with 400,000 ms since boot, the result is 600,000. Changing the wall clock moves the
        // result.
        return System.currentTimeMillis() - SystemClock.elapsedRealtime();
    }

    /** The battery's charge in percent, or -1 when the device does not tell it. */
    public static int getBatteryInfo(Context context) {
        // With a null receiver nothing is registered; the call only returns the last sticky
        // battery intent.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return -1;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Integer division truncates: level 3 of scale 4 gives 75, and level 199 of 200 gives 99.
        return level < 0 || scale <= 0 ? -1 : level * 100 / scale;
    }
}
