/*
 * Every send, by tap or by code, sets isClick before the base sends. resetColdTime opens the
 * protected stopColdDown to callers.
 */
package com.netease.epay.sdk.base_kl.view;

import android.content.Context;
import android.util.AttributeSet;

/** The Kaola scene's "send code" button; it knows whether a code was asked for. */
public class SendSmsButton extends com.netease.epay.sdk.base.view.SendSmsButton {
    /** True once a code has been asked for. */
    public boolean isClick;

    public SendSmsButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void sendSms(boolean coldDown) {
        isClick = true;
        super.sendSms(coldDown);
    }

    /** A failed send: the user may ask again at once. */
    public void resetColdTime() {
        stopColdDown();
    }
}
