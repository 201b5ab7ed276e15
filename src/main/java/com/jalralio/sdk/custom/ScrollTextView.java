/*
 * Scrolls a single line of text horizontally using a Scroller. computeScroll starts a new pass
 * each time the previous one finishes, until stopScroll clears the flag. init should run before
 * startScroll to set the text and click target. Each pass measures the current text again, so
 * changed text gets a matching distance and duration.
 */
package com.jalralio.sdk.custom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

import com.jalralio.sdk.common.PSDKHelper;

/**
 * 公告栏文字：单行从右向左循环滚动，有链接时点击打开。
 */
public class ScrollTextView extends TextView {

    /** 滚动速度，dp/秒 */
    private static final int SPEED_DP = 60;

    private Scroller mScroller;
    private boolean mScrolling = false;

    public ScrollTextView(Context context) {
        super(context);
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param text 公告内容
     * @param url  点击打开的地址，为空时不可点击
     */
    public void init(String text, final String url) {
        setSingleLine(true);
        // No ellipsis, so the whole text is drawn and its full width moves across the view.
        setEllipsize(null);
        setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        setText(text == null ? "" : text);
        if (TextUtils.isEmpty(url)) {
            // Removes any listener from an earlier init, so an old url stops opening once the new
            // notice has none.
            setOnClickListener(null);
            setClickable(false);
        } else {
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PSDKHelper.getInstance().loadUrl(url);
                }
            });
        }
    }

    public void startScroll() {
        // Created once and handed to TextView with setScroller, so the view's scroll position
        // follows it.
        if (mScroller == null) {
            mScroller = new Scroller(getContext(), new LinearInterpolator());
            setScroller(mScroller);
        }
        mScrolling = true;
        scrollFromRight();
    }

    public void stopScroll() {
        mScrolling = false;
        if (mScroller != null) {
            mScroller.abortAnimation();
        }
        // Puts the text back at its normal resting position.
        scrollTo(0, 0);
    }

    /**
     * 文字从控件右边进入，完全移出左边为一轮
     */
    private void scrollFromRight() {
        // Before layout the width is 0, so the screen width is used.
        int viewWidth = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        int textWidth = (int) getPaint().measureText(getText().toString());
        int distance = viewWidth + textWidth;
        int speed = Math.max(1, (int) (SPEED_DP * getResources().getDisplayMetrics().density));
        // Example: view 300 px, text 500 px and density 2 give distance 800, speed 120 px/s and
        // duration 6666 ms. Short text still takes at least 1000 ms.
        int duration = Math.max(1000, distance * 1000 / speed);
        // Starting at scrollX -viewWidth puts the text just past the right edge; ending at
        // textWidth puts it just past the left edge.
        mScroller.startScroll(-viewWidth, 0, distance, 0, duration);
        invalidate();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // computeScroll runs while the view draws. A finished Scroller with mScrolling still true
        // starts the next pass.
        if (mScrolling && mScroller != null && mScroller.isFinished()) {
            scrollFromRight();
        }
    }
}
