/*
 * Logs one debug line naming the activity and changes nothing on screen.
 */
package com.netease.epay.sdk.base_kl.util;

import android.app.Activity;
import android.view.View;

import com.netease.epay.sdk.base.util.LogUtil;

/**
 * The wallet's acknowledgement under the Kaola long-password input. The first commit holds only
 * this call, not what the acknowledgement shows, so it shows nothing (README, Known limits).
 */
public class WalletAcknowledgeUtil {
    public static void walletAcknowledgeLogic(Activity activity, View view) {
        LogUtil.d("no wallet acknowledgement to show on " + activity);
    }
}
