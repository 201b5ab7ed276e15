/*
 * Shows two kinds of SDK dialog, built by PTools.getThisDialog from named layouts. The static
 * showMessageOK needs no instance and shows a one-button tip that runs the caller's listener and
 * then closes. An instance tracks at most one loading dialog and its spinner animator.
 * showLoadingView and dissmissLoadingView must therefore be called on the same instance for one to
 * close what the other opened.
 */
package com.jalralio.sdk.utils;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalralio.sdk.base.PBaseDialog;

public class PAlertManager {

    public interface onClickListener {
        public abstract void onClick();
    }


    private PBaseDialog play800_loading;
    private ValueAnimator animator;
    private static PAlertManager manager = null;

    /**
     * Shows nothing for a null activity or an empty message, or when no dialog could be built.
     */
    public static void showMessageOK(Activity context, String message, final onClickListener listener) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        final PBaseDialog thisDialog = PTools.getThisDialog(context, "p_tips", "p_tip_dialog");
        if (thisDialog != null) {
            TextView p_tips_text = (TextView) thisDialog.PFindViewById("p_tips_text");
            TextView p_tips_button = (TextView) thisDialog.PFindViewById("p_tips_button");
            p_tips_text.setText(message);
            p_tips_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick();
                    }
                    thisDialog.dismiss();
                }
            });
            thisDialog.show();
        }


    }


    /**
     * A second call before dissmissLoadingView first closes the dialog and animator it replaces.
     */
    public void showLoadingView(Activity context, String message) {
        dissmissLoadingView();

        play800_loading = PTools.getThisDialog(context, "p_loading", "p_dialog");

        final ImageView play800_loading_iv = (ImageView) play800_loading.PFindViewById("p_loading_iv");
        TextView play800_loading_tv = (TextView) play800_loading.PFindViewById("play800_loading_tv");

        play800_loading_tv.setText(message);

        // The animator counts from 0 to 12 every 960 ms, and each step turns the image 30 degrees.
        // The spinner therefore moves in 12 ticks of 80 ms and makes one full turn per cycle; for
        // example, value 5 gives 150 degrees.
        animator = ValueAnimator.ofInt(0, 12);
        animator.setDuration(960);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                play800_loading_iv.setRotation(Float.parseFloat(valueAnimator.getAnimatedValue() + "") * 30);
            }
        });
        animator.start();
        play800_loading.show();

    }

    public void dissmissLoadingView() {
        // The animator is cancelled before the dialog is closed. Nulling both makes a second call
        // do nothing.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (play800_loading != null) {
            play800_loading.dismiss();
            play800_loading = null;
        }

    }


}
