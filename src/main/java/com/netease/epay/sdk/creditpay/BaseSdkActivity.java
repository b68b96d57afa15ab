/*
 * Overrides back so leaving any credit pay screen reports a failure to CreditPayResultDispatcher
 * for the current CreditPayState.bizType.
 */
package com.netease.epay.sdk.creditpay;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.netease.epay.sdk.base.ui.OnlyMessageFragment;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.util.ErrorCode;

/** The credit pay's host screens: SDK screens (SdkActivity). */
public abstract class BaseSdkActivity extends SdkActivity {

    /** Leaving the screen ends the flow: with the refusal it shows, else as the user's abort. */
    @Override
    public void back(View view) {
        super.back(view);
        // The refusal page is found by the OnlyMessageFragment class's simple name used as its
        // tag; its arguments carry code and msg.
        Fragment refusal = getSupportFragmentManager().findFragmentByTag(OnlyMessageFragment.class.getSimpleName());
        Bundle shown = refusal != null ? refusal.getArguments() : null;
        // With no such fragment or no arguments, the failure is reported with USER_ABORT's code
        // and message.
        CreditPayResultDispatcher.notifyFailure(CreditPayState.bizType,
                shown != null ? shown.getString("code") : ErrorCode.CUSTOM_CODE.USER_ABORT.getCode(),
                shown != null ? shown.getString("msg") : ErrorCode.CUSTOM_CODE.USER_ABORT.getMsg());
    }
}
