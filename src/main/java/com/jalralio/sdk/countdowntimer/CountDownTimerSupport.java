/*
 * Wraps the one-second CountDownTimer so it can be paused and resumed, and the time left can be
 * read. mSecondsLeft is updated on every tick, set to 0 on finish, and refreshed on pause from the
 * value pause returns. getMillisUntilFinished reads it, in whole seconds.
 */
package com.jalralio.sdk.countdowntimer;

import com.jalralio.sdk.custom.CountDownTimer;

/**
 * 可暂停的倒计时，基于 com.jalralio.sdk.custom.CountDownTimer（每秒回调一次）；
 * getMillisUntilFinished 给出剩余的整秒数。
 */
public class CountDownTimerSupport {

    private final CountDownTimer mTimer;
    private OnCountDownTimerListener mListener;
    private int mSecondsLeft;

    /**
     * @param millisInFuture 总时长（毫秒），按整秒计
     * @param interval       回调间隔；底层计时器固定为 1000 毫秒
     */
    public CountDownTimerSupport(long millisInFuture, long interval) {
        // Truncates to whole seconds, so 2500 ms becomes 2. The interval argument is not used.
        mSecondsLeft = (int) (millisInFuture / 1000L);
        mTimer = new CountDownTimer(mSecondsLeft, new CountDownTimer.Callback() {
            @Override
            public void onFinish() {
                mSecondsLeft = 0;
                if (mListener != null) {
                    mListener.onFinish();
                }
            }

            @Override
            public void onTick(int millisUntilFinished) {
                mSecondsLeft = millisUntilFinished;
                if (mListener != null) {
                    mListener.onTick(millisUntilFinished);
                }
            }
        });
    }

    public void setOnCountDownTimerListener(OnCountDownTimerListener listener) {
        mListener = listener;
    }

    public void start() {
        mTimer.start();
    }

    public void pause() {
        // Stores the count returned by the underlying pause, floored at 0 so a negative value
        // never reaches callers.
        mSecondsLeft = Math.max(0, mTimer.pause());
    }

    public void resume() {
        mTimer.resume();
    }

    public void cancelTimer() {
        mTimer.cancel();
    }

    public int getMillisUntilFinished() {
        return mSecondsLeft;
    }
}
