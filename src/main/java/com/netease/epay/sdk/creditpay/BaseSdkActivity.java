package com.netease.epay.sdk.creditpay;

import com.netease.epay.sdk.base.ui.SdkActivity;

/** The credit pay's host screens: SDK screens (SdkActivity). */
public abstract class BaseSdkActivity extends SdkActivity {
}
