/*
 * Drives the button through three states: enabled with its label, disabled while a CountDownTimer
 * counts sixty seconds, then enabled with a resend label. Only one timer is kept; starting or
 * stopping cancels the old one. Detaching from the window cancels it too, so no tick writes to a
 * view that is gone.
 */
package com.netease.epay.sdk.base.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * The "send code" button: a tap asks the listener to send an SMS, then the button stays disabled
 * for a minute, counting down.
 */
public class SendSmsButton extends TextView implements View.OnClickListener {
    public interface ISendSmsListener {
        void sendSms();
    }

    private static final int COLD_SECONDS = 60;
    private ISendSmsListener listener;
    private CountDownTimer timer;

    public SendSmsButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("获取验证码");
        setOnClickListener(this);
    }

    public void setListener(ISendSmsListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // A tap always starts the wait, even when no listener is set.
        sendSms(true);
    }

    /** Asks the listener (when set) for an SMS; coldDown starts the minute's wait. */
    public void sendSms(boolean coldDown) {
        if (listener != null) {
            listener.sendSms();
        }
        if (coldDown) {
            startColdDown();
        }
    }

    /** Ends the wait at once: the button can send again. */
    protected void stopColdDown() {
        if (timer != null) {
            timer.cancel();
        }
        // A stopped wait and a finished wait end in the same enabled state and label.
        setEnabled(true);
        setText("重新获取");
    }

    private void startColdDown() {
        if (timer != null) {
            timer.cancel();
        }
        setEnabled(false);
        timer = new CountDownTimer(COLD_SECONDS * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounding up shows 60 at the first tick: 59,995 ms left gives (59,995 + 999) /
                // 1000 = 60, and 400 ms left gives 1, never 0.
                setText((millisUntilFinished + 999) / 1000 + "秒后重发");
            }

            @Override
            public void onFinish() {
                setEnabled(true);
                setText("重新获取");
            }
        }.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
        }
    }
}
