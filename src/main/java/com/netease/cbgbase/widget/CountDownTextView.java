/*
 * Shows a countdown in the text view itself, refreshed once a second by a Handler on the main
 * looper. Each tick (message 1) works out the remaining time from durationMillis and startTime
 * against SystemClock.elapsedRealtime, formats it through the TimeFormatter and queues the next
 * tick. Message 2 drops the pending tick. When the remaining time reaches zero, the text shows
 * zero hours, minutes and seconds through the formatter, the end listener fires, and no further
 * tick is queued.
 */
package com.netease.cbgbase.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * 在TextView的基础上直接做了倒计时
 */
public class CountDownTextView extends TextView {
    /**
     * Shared by every instance until setTimeFormator replaces it on one view; each field is padded
     * to two digits.
     */
    public static TimeFormatter DEFAULT_FORMATTER = (hour, minute, second) -> String.format("剩余时间：%02d时%02d分%02d秒", hour, minute, second);

    private long durationMillis; // 倒计时总时长，毫秒
    private long startTime; // 开始倒计时的时间
    private OnCountEndListener endListener; // 倒计时结束监听
    private TimeFormatter formatter = DEFAULT_FORMATTER; // 倒计时格式
    /**
     * Each view gets its own handler, which holds only a weak reference, so a queued tick does not
     * keep the view alive.
     */
    private Handler handler = new CountDownHandler(this);

    public CountDownTextView(Context context) {
        super(context);
    }

    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface OnCountEndListener {
        void onCountEnd();
    }

    public interface TimeFormatter {
        CharSequence formatTime(int hour, int minute, int second);
    }

    public void setOnCountEndListener(OnCountEndListener listener) {
        this.endListener = listener;
    }

    public void setTimeFormator(TimeFormatter timeFormator) {
        this.formatter = timeFormator;
    }

    /**
     * At zero or below the loop ends here. Exceptions from the listener are caught and printed so
     * they do not escape the Handler callback.
     */
    private void showRemaining(long remaining) {
        if (remaining <= 0) {
            setText(formatter.formatTime(0, 0, 0));
            if (endListener != null) {
                try {
                    endListener.onCountEnd();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return;
        }

        // Days are dropped by the % 24. Example: 90061000 ms (1 day 1 h 1 min 1 s) gives seconds
        // 90061, hence hour 25 % 24 = 1, minute 1501 % 60 = 1, second 1.
        long seconds = remaining / 1000;
        int second = (int) (seconds % 60);
        int minute = (int) (seconds / 60 % 60);
        int hour = (int) (seconds / 3600 % 24);
        setText(formatter.formatTime(hour, minute, second));

        // The next tick is queued only on this positive branch, which is what stops the loop once
        // time runs out.
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    private static class CountDownHandler extends Handler {
        WeakReference<CountDownTextView> viewRef;

        public CountDownHandler(CountDownTextView textView) {
            super(Looper.getMainLooper());
            viewRef = new WeakReference<>(textView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CountDownTextView txt = viewRef.get();
            // The view has been collected, so every queued message is cleared and the handler
            // stops ticking.
            if (txt == null) {
                removeCallbacksAndMessages(null);
                return;
            }

            switch (msg.what) {
                case 1:
                    // Elapsed time is measured on the monotonic boot clock, so wall-clock changes
                    // do not skew the countdown.
                    long last = txt.durationMillis - (SystemClock.elapsedRealtime() - txt.startTime);
                    txt.showRemaining(last);
                    break;

                case 2:
                    removeMessages(1);
                    break;

                default:
                    break;
            }

        }
    }

}
