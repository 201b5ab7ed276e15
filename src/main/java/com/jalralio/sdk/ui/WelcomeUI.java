/*
 * Shows the post-login welcome dialog in one of two modes chosen at construction. In auto mode it
 * spins a loading circle and waits 2 s on a Timer thread. It then switches to the UI thread and
 * asks WelcomePresenter to log in with the stored credentials, and the presenter answers through
 * loginSuccess or autoLoginFailure. In manual mode it shows the greeting at once, and show()
 * closes it after 2 s. The switch link cancels a pending auto-login, logs out and opens the
 * official login, and dismiss() stops any animation still held.
 */
package com.jalralio.sdk.ui;

import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalralio.sdk.base.PBase;
import com.jalralio.sdk.callback.PLoginListener;
import com.jalralio.sdk.common.PSDKHelper;
import com.jalralio.sdk.model.ServerData;
import com.jalralio.sdk.model.UserEntity;
import com.jalralio.sdk.presenter.WelcomePresenter;
import com.jalralio.sdk.utils.PTools;
import com.jalralio.sdk.view.WelcomeView;

import java.util.Timer;
import java.util.TimerTask;

public class WelcomeUI extends PBase<WelcomeView, WelcomePresenter> implements WelcomeView, View.OnClickListener {

    /**
     * Set only in auto mode. onClick cancels and nulls it, so the delayed auto-login does not fire
     * after the user switches account.
     */
    private Timer timer = null;
    /**
     * maskedAccount holds the masked name shown on screen. account keeps the raw value, which
     * autoLoginFailure uses to choose the next screen.
     */
    private String maskedAccount = "";
    /**
     * Created in loginSuccess and cancelled by dismiss.
     */
    private AlphaAnimation appearAnimation;
    private String account = "";
    /**
     * Selects the mode for the constructor, loginSuccess and show. It does not change after
     * construction.
     */
    private boolean isAuto = false;
    private LinearLayout p_welcome_loading;
    private ImageView p_welcome_circle;
    private RelativeLayout p_welcome_display;
    private RotateAnimation rotateAnimation;
    private TextView p_welcome_greet;
    private TextView p_welcome_account;
    private TextView p_welcome_switch;


    /**
     * Masks the account for display, then starts the mode isAuto selects. The view fields used
     * below must already be bound by initView when this body runs, or the calls on them throw.
     */
    public WelcomeUI(final UserEntity user, boolean isAuto) {
        this.isAuto = isAuto;
        maskedAccount = user.getAccount();
        account = user.getAccount();
        try {
            if (PTools.checkMailBox(user.getAccount())) { //过滤邮箱展示结果
                maskedAccount = user.getAccount().split("@")[0];
            } else if (user.getAccount().length() >= 11) {
                // An account of 11 or more characters keeps its first 3 and last 4 characters, so
                // 13812345678 becomes 138****5678. Shorter non-mail accounts stay unmasked.
                maskedAccount = user.getAccount().substring(0, 3) + "****" + user.getAccount().substring((user.getAccount().length() - 4));
            }
        } catch (Exception e) {
            // Any failure here, such as a null account, falls back to the raw value.
            maskedAccount = user.getAccount();
            if (e != null) e.printStackTrace();
        }

        if (isAuto) {
            // Turns about its own centre once per second for up to 1000 repeats, so the circle
            // keeps spinning until dismiss cancels it.
            rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(1000);//设置动画持续时间
            rotateAnimation.setRepeatCount(1000);
            p_welcome_circle.startAnimation(rotateAnimation);
            p_welcome_loading.setVisibility(View.VISIBLE);
            p_welcome_account.setText(maskedAccount + " 登录中...");
            timer = new Timer();
            // Runs once after 2000 ms on the Timer's own thread, so the UI work is posted to the
            // activity's UI thread. If no activity is available at that moment, nothing happens
            // and the dialog stays in its loading state.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (PSDKHelper.getActivity() != null) {
                        PSDKHelper.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The switch link is hidden and disabled once auto-login starts,
                                // so it can no longer cancel the timer. Its single task has run, so
                                // the timer is cancelled here, which ends its thread.
                                if (timer != null) timer.cancel();
                                p_welcome_switch.setEnabled(false);
                                p_welcome_switch.setVisibility(View.INVISIBLE);
                                // Without a presenter no auto-login is possible, so the manual
                                // login screen opens instead.
                                if (mPresenter != null) {
                                    mPresenter.autoLogin(user.getAccount(), user.getUid(), user.getPassword(), user.getSessionid());
                                } else {
                                    PSDKHelper.getInstance().loginUI();
                                }
                            }
                        });
                    }

                }
            }, 2000);
        } else {
            // Manual mode skips the loader and greets at once.
            p_welcome_display.setVisibility(View.VISIBLE);
            p_welcome_greet.setText(maskedAccount + ",欢迎您进入游戏!");
        }
    }

    @Override
    protected WelcomePresenter createPresenter() {
        return new WelcomePresenter();
    }

    @Override
    protected WelcomeView createView() {
        // The dialog itself is the view the presenter reports to.
        return this;
    }


    @Override
    protected void initView() {
        // Applies the p_auto_anim window animation style, looked up by name, and pins the dialog
        // to the top of the screen.
        thisDialog.getWindow().setWindowAnimations(PTools.getResId(PSDKHelper.getActivity(), "style", "p_auto_anim"));
        thisDialog.getWindow().setGravity(Gravity.TOP);
        // Views are looked up by resource name, not by generated id.
        p_welcome_account = (TextView) thisDialog.PFindViewById("p_welcome_account");
        p_welcome_switch = (TextView) thisDialog.PFindViewById("p_welcome_switch");
        p_welcome_loading = (LinearLayout) thisDialog.PFindViewById("p_welcome_loading");
        p_welcome_display = (RelativeLayout) thisDialog.PFindViewById("p_welcome_display");
        p_welcome_greet = (TextView) thisDialog.PFindViewById("p_welcome_greet");
        p_welcome_circle = (ImageView) thisDialog.PFindViewById("p_welcome_circle");

    }

    @Override
    protected void initEvent() {
        p_welcome_switch.setOnClickListener(this);
    }

    @Override
    protected String getContentLayout() {
        return "p_welcome_main";
    }

    @Override
    protected void goBack() {
    }


    @Override
    public void loginSuccess(ServerData userEntity) {
        appearAnimation = new AlphaAnimation(0, 1);
        appearAnimation.setDuration(800);
        p_welcome_loading.setVisibility(View.GONE);
        p_welcome_display.setVisibility(View.VISIBLE);
        p_welcome_display.startAnimation(appearAnimation);
        p_welcome_greet.setText(maskedAccount + ",欢迎您进入游戏!");
        if (isAuto) {
            // new Handler() binds to the calling thread's Looper, so this method must run on a
            // thread that has one.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, 1000);
        }
        PLoginListener listener = PSDKHelper.getLoginListener();
        if (listener != null) {
            listener.onLoginSuccess(userEntity.getUserEntity());
        }
        // Manual mode closes at once. Auto mode closes from the call posted above, 1 s later, so
        // the greeting is seen.
        if (!isAuto) WelcomeUI.this.dismiss();
        PSDKHelper.getInstance().startTimer(userEntity.getInfant());
    }

    @Override
    public void autoLoginFailure() { //切换账号登录UI
        if (!TextUtils.isEmpty(account)) {
            if (PTools.checkPhoneNumber(account)) {
                PSDKHelper.getInstance().mobileRegisterUI();
            } else {
                PSDKHelper.getInstance().loginUI();
            }
        } else {
            PSDKHelper.getInstance().mobileRegisterUI();
        }
        WelcomeUI.this.dismiss();
    }

    @Override
    public void close() {
        dismiss();
    }


    @Override
    public void dismiss() {
        super.dismiss();
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
            rotateAnimation = null;
        }
        if (appearAnimation != null) {
            appearAnimation.cancel();
            appearAnimation = null;
        }
    }


    @Override
    public void show() {
        super.show();
        if (!isAuto) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, 2000);
        }

    }

    @Override
    public void onClick(View view) {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        PSDKHelper.getInstance().logout();
        PSDKHelper.getInstance().officialLogin();
        dismiss();
    }
}
