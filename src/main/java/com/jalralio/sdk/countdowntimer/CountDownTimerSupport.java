package com.jalralio.sdk.countdowntimer;

import android.os.SystemClock;

import com.jalralio.sdk.custom.CountDownTimer;

/**
 * 可暂停的倒计时，基于 com.jalralio.sdk.custom.CountDownTimer（固定每秒回调一次）。
 * 需在有 Looper 的线程（通常是主线程）创建，回调也在该线程。
 * 这里另记剩余时间供 getMillisUntilFinished 读取，并保证 onFinish 只回调一次，
 * 取消、结束后的回调不再转发。
 */
public class CountDownTimerSupport {

    private static final int STATE_IDLE = 0;
    private static final int STATE_RUNNING = 1;
    private static final int STATE_PAUSED = 2;
    private static final int STATE_FINISHED = 3;
    private static final int STATE_CANCELLED = 4;

    private final CountDownTimer mTimer;
    private OnCountDownTimerListener mListener;
    private int mState = STATE_IDLE;
    /** 上次开始或恢复时的剩余毫秒 */
    private long mRemainingMillis;
    /** 上次开始或恢复的时刻 */
    private long mRunningSince;

    /**
     * @param millisInFuture 总时长（毫秒），按整秒计
     * @param interval       回调间隔；底层计时器固定为 1000 毫秒
     */
    public CountDownTimerSupport(long millisInFuture, long interval) {
        long seconds = Math.max(0L, millisInFuture / 1000L);
        this.mRemainingMillis = seconds * 1000L;
        this.mTimer = new CountDownTimer(seconds, new CountDownTimer.Callback() {
            @Override
            public void onFinish() {
                if (mState != STATE_RUNNING) {
                    return;
                }
                mState = STATE_FINISHED;
                mRemainingMillis = 0L;
                if (mListener != null) {
                    mListener.onFinish();
                }
            }

            @Override
            public void onTick(int millisUntilFinished) {
                if (mState == STATE_RUNNING && mListener != null) {
                    mListener.onTick(millisUntilFinished);
                }
            }
        });
    }

    public void setOnCountDownTimerListener(OnCountDownTimerListener listener) {
        this.mListener = listener;
    }

    /**
     * 开始计时，只在未开始时有效
     */
    public void start() {
        if (mState != STATE_IDLE) {
            return;
        }
        mState = STATE_RUNNING;
        mRunningSince = SystemClock.elapsedRealtime();
        mTimer.start();
    }

    /**
     * 暂停，只在计时中有效
     */
    public void pause() {
        if (mState != STATE_RUNNING) {
            return;
        }
        mTimer.pause();
        mRemainingMillis = currentRemainingMillis();
        mState = STATE_PAUSED;
    }

    /**
     * 恢复，只在暂停中有效
     */
    public void resume() {
        if (mState != STATE_PAUSED) {
            return;
        }
        mState = STATE_RUNNING;
        mRunningSince = SystemClock.elapsedRealtime();
        mTimer.resume();
    }

    /**
     * 取消计时，之后不再有任何回调
     */
    public void cancelTimer() {
        if (mState == STATE_RUNNING) {
            mRemainingMillis = currentRemainingMillis();
        }
        mState = STATE_CANCELLED;
        mTimer.cancel();
    }

    /**
     * @return 剩余的整秒数（不足一秒舍去），结束后为 0
     */
    public int getMillisUntilFinished() {
        long millis = mState == STATE_RUNNING ? currentRemainingMillis() : mRemainingMillis;
        return (int) (millis / 1000L);
    }

    private long currentRemainingMillis() {
        long left = mRemainingMillis - (SystemClock.elapsedRealtime() - mRunningSince);
        return left < 0L ? 0L : left;
    }
}
