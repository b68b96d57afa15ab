/*
 * Starts itself with the channel as an Intent extra and, once created, hands itself to
 * AccountDetailLoader for the loading. The screen sets no content of its own.
 */
package com.netease.epay.sdk.wallet.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.wallet.AccountDetailLoader;

/** The see-through screen that loads the wallet of a channel and opens its detail screen. */
public class WalletTransparentActivity extends SdkActivity {

    public static void start(Context context, int channel) {
        Intent intent = new Intent(context, WalletTransparentActivity.class);
        intent.putExtra("channel", channel);
        if (!(context instanceof Activity)) {
            // Non-Activity contexts need a new task to start an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        new AccountDetailLoader(this).loadAccountDetail();
    }
}
