/*
 * Wraps a QuickLoginListener and posts each of the four token and mobile-number callbacks to the
 * wrapped listener through a main-thread Handler. The base listener therefore runs on the UI
 * thread, whatever thread the result arrives on, while onExtendMsg is answered here without
 * forwarding.
 */
package com.netease.nis.quicklogin.listener;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class QuickLoginListenerWrapper implements QuickLoginListener {
    /**
     * Not null-checked; a null base only fails later, on the main thread, when a posted callback
     * runs.
     */
    QuickLoginListener mBase;
    /**
     * One Handler bound to the main Looper at class load, shared by every wrapper instance.
     */
    private static Handler sMainHandler = new Handler(Looper.getMainLooper());

    public QuickLoginListenerWrapper(QuickLoginListener base) {
        mBase = base;
    }

    @Override
    public boolean onExtendMsg(JSONObject msg) {
        // Not passed to mBase, so the base's own onExtendMsg is never reached through this
        // wrapper.
        return false;
    }

    @Override
    public void onGetMobileNumberError(final String YDToken, final String msg) {
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mBase.onGetMobileNumberError(YDToken, msg);
            }
        });
    }

    @Override
    public void onGetMobileNumberSuccess(final String YDToken, final String mobileNumber) {
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mBase.onGetMobileNumberSuccess(YDToken, mobileNumber);
            }
        });
    }

    @Override
    public void onGetTokenError(final String YDToken, final String msg) {
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mBase.onGetTokenError(YDToken, msg);
            }
        });
    }

    @Override
    public void onGetTokenSuccess(final String YDToken, final String accessCode) {
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mBase.onGetTokenSuccess(YDToken, accessCode);
            }
        });
    }
}
