/*
 * Counts down in whole seconds on a Handler message loop and reports each second to a Callback.
 * start sets the end time on the elapsed-realtime clock. Each handled message then either
 * finishes, waits out the remainder under one second, or reports a tick and schedules the next
 * one. pause and resume save and restore the time left.
 */
package com.jalralio.sdk.custom;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * 公用计时器
 */
public class CountDownTimer {
    private static final int MSG = 1;
    private CountDownTimer.Callback mCallback;
    private final long mMillisInFuture;
    private final long mCountdownInterval;
    private long mStopTimeInFuture;
    private boolean mCancelled = false;
    private boolean mPaused = false;
    private long mPauseTime;

    public CountDownTimer(long millisInFuture, CountDownTimer.Callback callback) {
        // The length is given in seconds, and the interval is fixed at one second.
        this.mMillisInFuture = millisInFuture * 1000L;
        this.mCountdownInterval = 1000L;
        this.mCallback = callback;
    }

    public final void cancel() {
        this.mHandler.removeMessages(MSG);
        this.mCancelled = true;
    }

    public final synchronized CountDownTimer start() {
        // A zero or negative length finishes at once, without posting any message.
        if (this.mMillisInFuture <= 0L) this.mCallback.onFinish();
        else {
            this.mStopTimeInFuture = SystemClock.elapsedRealtime() + this.mMillisInFuture;
            this.mHandler.sendMessage(this.mHandler.obtainMessage(MSG));
            this.mCancelled = false;
            this.mPaused = false;
        }
        return this;
    }

    public int pause() {
        this.mHandler.removeMessages(MSG);
        // The milliseconds left are kept for resume; the return value is whole seconds, so 59999
        // ms gives 59.
        this.mPauseTime = this.mStopTimeInFuture - SystemClock.elapsedRealtime();
        this.mPaused = true;
        return Integer.parseInt(this.mPauseTime / 1000L + "");
    }

    public int resume() {
        this.mStopTimeInFuture = this.mPauseTime + SystemClock.elapsedRealtime();
        this.mPaused = false;
        this.mHandler.sendMessage(this.mHandler.obtainMessage(MSG));
        return Integer.parseInt(this.mPauseTime / 1000L + "");
    }


    /**
     * Created without a Looper, so its messages run on the thread that constructs this timer.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            synchronized (CountDownTimer.this) {
                // A message still queued during a pause is ignored, and resume posts a fresh one.
                if (!mPaused) {
                    long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
                    if (millisLeft <= 0L) {
                        mCallback.onFinish();
                    } else if (millisLeft < mCountdownInterval) {
                        sendMessageDelayed(obtainMessage(MSG), millisLeft);
                    } else {
                        long lastTickStart = SystemClock.elapsedRealtime();
                        // The value reported is truncated to whole seconds, so 1500 ms left
                        // reports 1.
                        mCallback.onTick(Integer.parseInt(millisLeft / 1000L + ""));
                        // 跳过处理耗时超过一个间隔的部分
                        long delay;
                        // If the callback took longer than an interval, whole intervals are added
                        // until the delay is not negative: a 2500 ms callback gives -1500, then
                        // -500, then 500.
                        for (delay = lastTickStart + mCountdownInterval - SystemClock.elapsedRealtime(); delay < 0L; delay += mCountdownInterval)
                            ;
                        if (!mCancelled) {
                            sendMessageDelayed(obtainMessage(MSG), delay);
                        }
                    }
                }
            }
        }
    };

    public interface Callback {
        void onFinish();

        void onTick(int millisUntilFinished);
    }
}
