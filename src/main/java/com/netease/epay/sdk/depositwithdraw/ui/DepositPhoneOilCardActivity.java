/*
 * Shows a toast saying phone and fuel card top-up is not supported yet, then closes at once
 * without opening any other screen.
 */
package com.netease.epay.sdk.depositwithdraw.ui;

import android.os.Bundle;

import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.util.ToastUtil;

/**
 * Phone and fuel card top-up, offered only inside the SDK's own apps (DepositWithdrawActivity checks
 * the package). Its page is nowhere in the first commit (README, Known limits): it says so and closes.
 */
public class DepositPhoneOilCardActivity extends SdkActivity {
    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        ToastUtil.show(this, "暂不支持话费、油卡充值");
        finish();
    }
}
