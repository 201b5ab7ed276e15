package com.jalralio.sdk.countdowntimer;

/**
 * 倒计时回调
 */
public interface OnCountDownTimerListener {

    /**
     * 每秒回调一次
     *
     * @param millisUntilFinished 剩余的整秒数
     */
    void onTick(int millisUntilFinished);

    void onFinish();
}
