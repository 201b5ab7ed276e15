/*
 * Shows a semi-transparent, full-width scrolling text banner over an Activity as a floating
 * WindowManager view, through one shared instance. init must run first: it inflates the layout,
 * wires the close button, passes text and url to the ScrollTextView and builds a countdown of date
 * minutes. addNotice attaches the view and starts scrolling. The close button detaches it and
 * starts the countdown, whose onFinish adds it again, so a dismissed banner returns after that
 * delay. floast_is_show stops double add or remove, isRunning blocks addNotice while the countdown
 * is pending, and onDestroy clears every field and the instance.
 */
package com.jalralio.sdk.custom;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.jalralio.sdk.utils.PTools;

public class Notice {
    /**
     * Created lazily by getInstance and set back to null by onDestroy, so the next getInstance
     * builds a fresh object that needs init again.
     */
    private static Notice instance;
    private ScrollTextView scroll;
    private WindowManager wm;
    private WindowManager.LayoutParams wmParams;
    /**
     * True only while the view is attached; addNotice and removeNotice check it so addView and
     * removeView are not repeated.
     */
    private boolean floast_is_show = false;
    private View view;
    private MyCountDownTimer myCountDownTimer;
    /**
     * Set from a close click until the countdown finishes; while true, addNotice returns without
     * showing anything.
     */
    private boolean isRunning = false;

    private Notice () {
    }

    public static Notice getInstance() {
        // The second null check inside the lock stops two threads that both saw null from each
        // creating an instance.
        if (instance == null) {
            synchronized (Notice.class) {
                if (instance == null) {
                    instance = new Notice();
                }
            }
        }
        return instance;
    }

    /**
     * Must run before addNotice, which does nothing while wm, view or scroll is null; date is the
     * delay in minutes before a closed banner is shown again.
     */
    public void init(Activity mActivity, String text, String url, int date) {
        wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        wmParams = PTools.getLayoutParams();

        // Only when the activity window lacks FLAG_FULLSCREEN is the banner moved down by the
        // status bar height, so it sits below the bar instead of under it.
        if (isStatusBarShown(mActivity)) {
            wmParams.y = getStatusBarHeight(mActivity);
        }

        wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;

        view = View.inflate(mActivity, PTools.getResId(mActivity, "layout", "p_notice_main"), null);
        scroll = (ScrollTextView) view.findViewById(PTools.getResId(mActivity, "id", "p_notice_roll"));
        view.setAlpha(0.7f);
        ImageView close = (ImageView) view.findViewById(PTools.getResId(mActivity, "id", "p_notice_close"));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The banner is removed first, then isRunning is set before the timer starts, so
                // any addNotice call during the delay is ignored until onFinish clears the flag.
                removeNotice();
                if (myCountDownTimer != null) {
                    isRunning = true;
                    myCountDownTimer.start();
                }
            }
        });

        scroll.init(text, url);
        // Duration and interval are equal, so onFinish fires once after the delay: date 5 gives
        // 5*60*1000 = 300000 ms. The product is int arithmetic, exact only up to date 35791.
        myCountDownTimer = new MyCountDownTimer(date * 60 * 1000, date * 60 * 1000);
    }

    public void addNotice() {
        // scroll.startScroll runs before addView; if addView throws, the exception is printed and
        // floast_is_show stays false, so a later call can try again.
        if (scroll != null && view != null && wm != null && !floast_is_show) {
            if (isRunning) {
                return;
            }
            try {
                scroll.startScroll();
                wm.addView(view, wmParams);
                floast_is_show = true;
            } catch (Exception e) {
                if (e != null) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void removeNotice() {
        // floast_is_show is reset even when removeView throws, so after any attempt the banner
        // counts as hidden.
        if (scroll != null && view != null && wm != null && floast_is_show) {
            try {
                scroll.stopScroll();
                wm.removeView(view);
            } catch (Exception e) {
                if (e != null) {
                    e.printStackTrace();
                }
            }
            floast_is_show = false;
        }
    }

    public int getHeight() {
        if (scroll != null) {
            // measure(0, 0) passes UNSPECIFIED for both sides, so the result is the text view's
            // natural height; 0 is returned before init or after onDestroy.
            scroll.measure(0, 0);
            return scroll.getMeasuredHeight();
        }
        return 0;
    }

    public void onDestroy() {
        removeNotice();
        if (myCountDownTimer != null) {
            // Cancelling keeps a pending onFinish from re-adding the banner after teardown.
            myCountDownTimer.cancel();
        }
        if (scroll != null) {
            scroll.stopScroll();
        }
        this.myCountDownTimer = null;
        this.wm = null;
        this.wmParams = null;
        this.scroll = null;
        this.view = null;
        this.floast_is_show = false;
        this.isRunning = false;
        // With the instance dropped, getInstance returns a new Notice on the next call.
        instance = null;
    }

    private int getStatusBarHeight(Context context) {
        Resources resources =context.getResources();
        // Reads the system dimension resource named status_bar_height from the android package.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    private boolean isStatusBarShown(Activity context){
        WindowManager.LayoutParams params = context.getWindow().getAttributes();
        // The window counts as showing the status bar when the FLAG_FULLSCREEN bit is clear in its
        // attributes.
        return(params.flags&WindowManager.LayoutParams.FLAG_FULLSCREEN)== 0;
    }

    /**
     * An inner, non-static class so that onFinish can reach the enclosing Notice's isRunning and
     * addNotice.
     */
    public class MyCountDownTimer extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call to {@link #start()}
         *                          until the countdown is done and {@link #onFinish()} is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // isRunning must be cleared first, or addNotice would return at its isRunning check.
            isRunning = false;
            addNotice();
        }
    }
}
