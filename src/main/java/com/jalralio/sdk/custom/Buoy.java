/*
 * Draws a draggable floating button in its own window through WindowManager. init loads the icon,
 * the saved x and y, the screen width and a top margin taken from Notice, then starts a fade
 * timer. addBuoy and removeBuoy attach and detach the view. onTouchEvent moves the window while
 * dragging, snaps it to the left or right edge on release and saves that spot. A touch with at
 * most five move events counts as a click and is forwarded to the FloastCallBack.
 */
package com.jalralio.sdk.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import com.jalralio.sdk.callback.FloastCallBack;
import com.jalralio.sdk.common.PSDKHelper;
import com.jalralio.sdk.utils.PTools;
import com.jalralio.sdk.utils.SPutils;

/**
 * 悬浮球
 */

public class Buoy extends ImageView {
    private static Buoy instance = null;
    private MyCountDownTimer myCountDownTimer;
    private WindowManager.LayoutParams wmParams;
    private FloastCallBack listener;
    private WindowManager wm;
    /**
     * alp is the image alpha, from 0 to 255, and the fade timer lowers it; maskPx is the smallest
     * window y allowed.
     */
    private int alp = 255,maskPx = 10;
    private int x,y,mTouchX,mTouchY, width;
    private boolean floast_is_show = false;
    private Context mActivity;
    /**
     * Counts the move events in the current touch and is used to tell a drag from a tap.
     */
    private int move = 0;

    public Buoy(Context mContext) {
        super(mContext);
        this.mActivity = mContext;
    }

    /**
     * 单例 获得引用
     * @param mContext 上下文
     * @return 自身实例
     */
    public static Buoy getInstance(Activity mContext) {
        if (null == instance) {
            synchronized (Buoy.class) {
                if (null == instance) {
                    instance = new Buoy(mContext);
                }
            }
        }
        return instance;
    }

    /**
     * 功能描述: 设置初始
     */
    public void init(FloastCallBack listener) {
        // Without a listener nothing is set up, and addBuoy then does nothing because wm and
        // wmParams stay null.
        if (null == listener) return;
        this.wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        this.wmParams = PTools.getLayoutParams();

        // Resolves to the FloastCallBack overload below, which only stores the listener that
        // OnClick uses.
        this.setOnClickListener(listener);
        this.setImageResource(PTools.getResId(mActivity, "drawable", "p_buoy_btn"));
        this.setBackgroundColor(0x0);
        this.setMaskPx(Notice.getInstance().getHeight());

        // These values are saved as strings on release in onTouchEvent; the defaults place the
        // button at the left edge, 200 down.
        wmParams.x = Integer.parseInt(SPutils.getUtils(mActivity).getString("x", "0"));
        wmParams.y = Integer.parseInt(SPutils.getUtils(mActivity).getString("y", "200"));

        DisplayMetrics dm = new DisplayMetrics();
        this.wm.getDefaultDisplay().getMetrics(dm);
        this.width = dm.widthPixels;

        Rect frame = new Rect();
        this.getWindowVisibleDisplayFrame(frame);

        // Fades for 3 s in 200 ms steps, each step lowering alpha by 10, which takes it from 255
        // to roughly 105.
        this.myCountDownTimer = new MyCountDownTimer(3000,200);
        this.myCountDownTimer.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // These are raw screen coordinates; the offset inside the view, taken on ACTION_DOWN,
        // keeps the window under the finger instead of jumping to its corner.
        this.x = (int) event.getRawX();
        this.y = (int) event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.alp = 255;
                this.move = 0;
                this.myCountDownTimer.cancel();
                this.setAlpha(alp);
                mTouchX = (int) event.getX();
                mTouchY = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                move ++;
                updateViewPosition();
                break;
            case MotionEvent.ACTION_UP:
                this.myCountDownTimer.start();
                float left = x - mTouchX;
                // Snaps on the window's left edge: with width 1080, the finger at 700 and an
                // offset of 20, left is 680, which is over 540, so x becomes offset plus width and
                // the window x becomes 1080; at or below half it becomes 0.
                if (left <= width / 2) this.x = mTouchX;
                else this.x = mTouchX + width;
                // Six or more move events count as a drag, and the snapped spot is applied and
                // saved; fewer count as a tap, and the snap is not applied.
                if(move > 5){
                    updateViewPosition();
                    SPutils.getUtils(mActivity).putString("x",wmParams.x + "");
                    SPutils.getUtils(mActivity).putString("y",wmParams.y + "");
                    this.mTouchY = 0;
                    this.mTouchX = 0;
                }else this.OnClick();
                break;
        }
        // Consuming every event means the ImageView's own click handling never runs, so taps reach
        // the listener only through OnClick.
        return true;
    }

    private void updateViewPosition() {
        // Keeps the window below maskPx: with maskPx 60, the finger at y 80 and an offset of 30,
        // the top would be 50, so y is held at 60.
        if (y - mTouchY < this.maskPx) {
            wmParams.y = this.maskPx;
            wmParams.x = x - mTouchX;
        } else {
            wmParams.x = x - mTouchX;
            wmParams.y = y - mTouchY;
        }
        wm.updateViewLayout(this, wmParams);
    }


    public void OnClick() {
        if (null != listener) listener.onClick();
    }

    public void addBuoy() {
        // Added once, only with a logged-in user and after init(). The flag is set only when addView
        // succeeds, so a failed add is tried again on the next call.
        if (null == PSDKHelper.getNowLoginUser() || null == wmParams || null == wm || floast_is_show) return;
        try {
            wm.addView(this, wmParams);
            floast_is_show = true;
        } catch (Exception e) {
            if (null != e) e.printStackTrace();
        }
    }

    public void removeBuoy() {
        if (null == wm || !floast_is_show) return;
        try {
            wm.removeView(this);
        } catch (Exception e) {
            if (null != e) e.printStackTrace();
        }
        // The flag is cleared even if removeView fails, so addBuoy can add the view again.
        floast_is_show = false;
    }

    public void setOnClickListener(FloastCallBack listener) {
        this.listener = listener;
    }

    public void setMaskPx(int px) {
        this.maskPx = px;
    }

    public void onDestroy() {
        removeBuoy();
        if (null != this.myCountDownTimer) this.myCountDownTimer.cancel();
        this.myCountDownTimer = null;
        wm = null;
        wmParams = null;
        mActivity = null;
        // Dropping the instance lets the next getInstance build a new view for a new activity.
        instance = null;
    }

    public class MyCountDownTimer extends android.os.CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onFinish() {}
        @Override
        public void onTick(long millisUntilFinished) {
            alp -= 10;
            setAlpha(alp);
        }
    }
}
