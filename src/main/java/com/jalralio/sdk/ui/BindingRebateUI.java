/*
 * Binds a phone number to a user given in the constructor: the user enters a number and an SMS
 * code, and BindingMobilePresenter.bindingRebate receives them together with that user's uid and
 * session id. Outcomes go to an optional PBindCallListener: bindSuccess passes the uid on and then
 * dismisses, while goBack reports cancellation as a failure. A 60-second CountDownTimer throttles
 * code requests; starting it disables the resend text, and sendCodeFailure and dismiss end it
 * early. Outcomes are reported only once setBindCallListener has been called.
 */
package com.jalralio.sdk.ui;

import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalralio.sdk.base.PBase;
import com.jalralio.sdk.callback.PBindCallListener;
import com.jalralio.sdk.common.PSDKHelper;
import com.jalralio.sdk.model.Message;
import com.jalralio.sdk.model.UserInfo;
import com.jalralio.sdk.presenter.BindingMobilePresenter;
import com.jalralio.sdk.utils.PAlertManager;
import com.jalralio.sdk.utils.PTools;
import com.jalralio.sdk.view.BindingMobileView;

/**
 * 手机绑定界面
 */

public class BindingRebateUI extends PBase<BindingMobileView, BindingMobilePresenter> implements BindingMobileView, View.OnClickListener {
    private EditText p_binding_mobile_number;
    private TextView p_binding_again;
    private EditText p_binding_code_et;
    private Button p_binding_button;
    private UserInfo currentUser;
    /**
     * Shows a masked form of the account instead of the full value.
     */
    private TextView p_binding_username;
    /**
     * Null until setBindCallListener is called; every use checks for null first.
     */
    private PBindCallListener bindCallListener;

    @Override
    public BindingMobilePresenter createPresenter() {
        return new BindingMobilePresenter();
    }

    @Override
    public BindingMobileView createView() {
        return this;
    }

    @Override
    public void initView() {
        p_binding_mobile_number = (EditText) thisDialog.PFindViewById("p_binding_mobile_number");
        p_binding_again = (TextView) thisDialog.PFindViewById("p_binding_again");
        p_binding_code_et = (EditText) thisDialog.PFindViewById("p_binding_code_et");
        p_binding_button = (Button) thisDialog.PFindViewById("p_binding_button");
        p_binding_username = (TextView) thisDialog.PFindViewById("p_binding_username");
    }

    @Override
    public void initEvent() {
        p_binding_again.setOnClickListener(this);
        p_binding_button.setOnClickListener(this);
    }

    @Override
    public String getContentLayout() {
        return "p_binding_rebate";
    }

    @Override
    protected void goBack() {
        if (bindCallListener != null) {
            // Going back counts as a failure carrying a user-cancel message.
            bindCallListener.onBindFailure("用户取消");
        }
    }

    public BindingRebateUI(UserInfo currentUser) {
        this.currentUser = currentUser;
        // The account is masked only when the label is already set at construction time.
        if (p_binding_username != null) {
            String maskedAccount = "";
            try {
                if (PTools.checkMailBox(currentUser.getAccount())) {
                    String[] split = currentUser.getAccount().split("@");
                    maskedAccount = split[0];
                } else if (currentUser.getAccount().length() >= 11) {
                    maskedAccount = currentUser.getAccount().substring(0, 3) + "****" + currentUser.getAccount().substring(currentUser.getAccount().length() - 4);
                }
            } catch (Exception e) {
                // On any exception the full account is shown unmasked; if currentUser itself is
                // null, this line throws as well.
                maskedAccount = currentUser.getAccount();
                if (e != null) {
                    e.printStackTrace();
                }
            }
            p_binding_username.setText(maskedAccount);
        }
    }

    @Override
    public void sendCodeSuccess(Message msg) {
        PTools.showToast(PSDKHelper.getActivity(), msg.msg);
        if (!TextUtils.isEmpty(msg.bind)) {
            PAlertManager.showMessageOK(PSDKHelper.getActivity(), msg.bind, null);
        }
    }

    @Override
    public void sendCodeFailure() {
        if (timer != null) {
            timer.cancel();
            timer.onFinish();
        }
    }

    @Override
    public void bindSuccess(String uid) {
        // The listener gets the uid before the dialog dismisses, which also stops any running
        // countdown.
        if (bindCallListener != null) {
            bindCallListener.onBindSucceed(uid);
        }
        dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == p_binding_button.getId()) {
            String MobileNumber = p_binding_mobile_number.getText().toString().trim();
            String Code = p_binding_code_et.getText().toString().trim();
            // A null currentUser also triggers the empty-field toast, because the uid and session
            // id come from it.
            if (TextUtils.isEmpty(Code) || TextUtils.isEmpty(MobileNumber) || currentUser == null) {
                PTools.showToast(PSDKHelper.getActivity(), "手机号,验证码不能为空");
                return;
            }
            mPresenter.bindingRebate(currentUser.getUid(), currentUser.getSessionid(), MobileNumber, Code);
        } else if (v.getId() == p_binding_again.getId()) {
            String MobileNumber = p_binding_mobile_number.getText().toString().trim();
            // After dismiss the timer is null, so a tap here only shows the wrong-number toast;
            // checkPhoneNumber decides what counts as a valid number.
            if (timer == null || !PTools.checkPhoneNumber(MobileNumber)) {
                PTools.showToast(PSDKHelper.getActivity(), "请输入正确的手机号");
                return;
            }
            // Starting the countdown and disabling the text before sending ignores further taps
            // for 60 seconds, unless sendCodeFailure ends the countdown early.
            timer.start();
            p_binding_again.setEnabled(false);
            mPresenter.sendCode(MobileNumber);
        }

    }

    /**
     * The timer runs for 60000 ms and ticks every 1000 ms; 42300 ms left shows 42. cancel does not
     * run onFinish, so callers invoke onFinish themselves to restore the text.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            p_binding_again.setText(Html.fromHtml("<font color=\"#DADADA\">重新发送</font>" + "<font color=\"#549C36\">\n" + millisUntilFinished / 1000 + "</font>"));
        }

        @Override
        public void onFinish() {
            p_binding_again.setEnabled(true);
            p_binding_again.setText(Html.fromHtml("<font color=\"#549C36\">获取验证码</font>"));
        }
    };

    @Override
    public void dismiss() {
        super.dismiss();
        // Once the timer is null, onClick refuses new code requests and sendCodeFailure does
        // nothing.
        if (timer != null) {
            timer.cancel();
            timer.onFinish();
            timer = null;
        }
    }

    public void setBindCallListener(PBindCallListener bindCallListener) {
        this.bindCallListener = bindCallListener;
    }
}
