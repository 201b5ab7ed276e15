/*
 * Runs one shared countdown for the logged-in user and keeps its remaining value per user and per
 * day. create reads the value that pause saved under a key built from PTools.getSimpleDateFormat()
 * and the uid, then starts a CountDownTimerSupport with this object as its listener; that timer
 * then drives onTick and onFinish. pause saves the remaining value locally and reports it with
 * PRequest.infant, except for a user whose istemp is "3" and who has an idcard. onFinish ends
 * either in a certification call or in an alert whose button finishes the activity and kills the
 * process.
 */
package com.jalralio.sdk.common;

import android.text.TextUtils;

import com.jalralio.sdk.callback.PCallBack;
import com.jalralio.sdk.countdowntimer.CountDownTimerSupport;
import com.jalralio.sdk.countdowntimer.OnCountDownTimerListener;
import com.jalralio.sdk.model.HttpStatus;
import com.jalralio.sdk.model.UserInfo;
import com.jalralio.sdk.net.PRequest;
import com.jalralio.sdk.utils.LogUtils;
import com.jalralio.sdk.utils.PAlertManager;
import com.jalralio.sdk.utils.PTools;
import com.jalralio.sdk.utils.SPutils;

/**
 * timer管理类.
 */
public class TimerHelper implements OnCountDownTimerListener {
    /**
     * Created lazily by getInstance and shared by every caller, so a second create replaces the
     * running timer.
     */
    private static TimerHelper instance = null;

    private UserInfo mUserInfo;
    private CountDownTimerSupport timer;
    /**
     * Set once the tip alert has shown, so onTick shows it at most once per create.
     */
    private boolean isTip;
    private int tip_time = 0;
    private String tip_msg;
    private String total_msg;

    private TimerHelper() {

    }

    public static TimerHelper getInstance() {
        if (null == instance) {
            synchronized (TimerHelper.class) {
                if (null == instance) {
                    instance = new TimerHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 功能描述: 开启计时
     * @param millisInFuture 开启计时的总时间 秒
     * @param tip_time 开始提示的时间
     * @param tip_msg 提示内容 只会提示一次
     * @param total_msg 时间到达后的提示内容
     */
    public void create(int millisInFuture, int tip_time, String tip_msg, String total_msg) {
        // A zero length starts nothing and leaves any running timer as it is.
        if (0 == millisInFuture) return;
        // cancel must run before the fields are set, because it clears the user, the messages and
        // tip_time; with no timer running, a zero tip_time argument keeps whatever value was set
        // before.
        if (null != timer) cancel();
        mUserInfo = PSDKHelper.getNowLoginUser();
        isTip = false;
        this.tip_msg = tip_msg;
        this.total_msg = total_msg;
        if (0 != tip_time) this.tip_time = tip_time;

        if (null == timer && null != mUserInfo) {
            // The default 1000000 stands for no saved value for this user today, and the minimum
            // with millisInFuture is then used: with nothing saved and millisInFuture 3600 the
            // count is 3600, while a saved 600 gives 600.
            int infant_time = SPutils.getUtils(PSDKHelper.getActivity()).getInt("infant_time_" + PTools.getSimpleDateFormat() + mUserInfo.getUid(), 1000000);
            if (infant_time >= millisInFuture) infant_time = millisInFuture;
            LogUtils.e("Point", "未成年保护,开启计时:" + infant_time);
            // The count is multiplied by 1000 and the tick step is 1000, so one unit of
            // infant_time is one tick.
            this.timer = new CountDownTimerSupport(infant_time * 1000, 1000L);
            timer.setOnCountDownTimerListener(this);
            timer.start();
        }
    }

    /**
     * 功能描述: 暂停计时 同时上传计时
     */
    public void pause() {
        if (null == timer || null == mUserInfo) return;
        timer.pause();
        if (!"3".equals(mUserInfo.getIstemp()) || TextUtils.isEmpty(mUserInfo.getIdcard())) {
            SPutils.getUtils(PSDKHelper.getActivity()).putInt("infant_time_" + PTools.getSimpleDateFormat() + mUserInfo.getUid(), timer.getMillisUntilFinished());
            LogUtils.e("Point", "未成年保护,计时上报:" + timer.getMillisUntilFinished());
            PRequest.infant(mUserInfo.getUid(), "" + timer.getMillisUntilFinished(), new PCallBack<HttpStatus>() {
                @Override
                public void onRequestBefore() {}
                @Override
                public void onSuccess(HttpStatus result) {
                    if (1 != result.getResult()) {}
                }
            });
        }
    }

    /**
     * 功能描述: 恢复计时
     */
    public void resume() {
        if (null == timer || null == mUserInfo) return;
        timer.resume();
        LogUtils.e("Point", "未成年保护,恢复计时:" + timer.getMillisUntilFinished());
    }

    /**
     * 功能描述: 取消计时 置空计时器
     */
    public void cancel() {
        if (null == timer) return;
        // Also clears the user and the messages, so pause and resume do nothing until the next
        // create.
        timer.cancelTimer();
        isTip = false;
        tip_time = 0;
        tip_msg = "";
        total_msg = "";
        mUserInfo = null;
        timer = null;
    }

    /**
     * 功能描述: 计时结束
     */
    @Override
    public void onFinish() {
        // pause runs first, while timer is still set, so the final remaining value is saved and
        // reported before close drops the timer.
        pause();
        if (null != mUserInfo) {
            if ("3".equals(mUserInfo.getIstemp()) && !TextUtils.isEmpty(mUserInfo.getIdcard())){
                PSDKHelper.getInstance().certification(mUserInfo.getUid(), "1", null);
            }else
                PAlertManager.showMessageOK(PSDKHelper.getActivity(), total_msg, new PAlertManager.onClickListener() {
                    @Override
                    public void onClick() {
                        PSDKHelper.getActivity().finish();
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });
        }
        // Unlike cancel, close keeps the user, the messages and tip_time, and only drops the
        // timer.
        close();
    }

    /**
     * 功能描述: 计时倒数中 一直回调
     */
    @Override
    public void onTick(int millisUntilFinished) {
        // millisUntilFinished is compared directly with tip_time, so both must use the same unit;
        // with tip_time 300 the alert shows on the first tick at or below 300, and later ticks
        // skip it.
        if (!isTip && 0 != tip_time && millisUntilFinished <= tip_time){
            PAlertManager.showMessageOK(PSDKHelper.getActivity(),tip_msg,null);
            isTip = true;
        }
    }


    /**
     * 功能描述: 关闭计时
     */
    private void close(){
        if (null != timer){
            timer.cancelTimer();
            timer = null;
        }
    }
}
