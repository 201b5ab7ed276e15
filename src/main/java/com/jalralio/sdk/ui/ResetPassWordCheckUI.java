/*
 * A password-reset dialog that acts as its own view. The constructor keeps the mobile and account,
 * initView binds the controls of the p_reset_password_check layout, and taps go through onClick to
 * FindPassWordMorePresenter, whose answers come back through the four FindPassWordMoreView
 * callbacks. One CountDownTimer, shared by onClick, sendCodeFailure and dismiss, locks the resend
 * label for 60 seconds after each send. A successful reset closes the dialog and opens the login
 * UI, and back reopens resetPassWordUI.
 */
package com.jalralio.sdk.ui;

import android.os.CountDownTimer;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalralio.sdk.base.PBase;
import com.jalralio.sdk.common.PSDKHelper;
import com.jalralio.sdk.presenter.FindPassWordMorePresenter;
import com.jalralio.sdk.utils.PTools;
import com.jalralio.sdk.view.FindPassWordMoreView;

/**
 * 找回密码第二步: 向绑定的手机发送验证码并设置新密码
 */
public class ResetPassWordCheckUI extends PBase<FindPassWordMoreView, FindPassWordMorePresenter> implements FindPassWordMoreView, View.OnClickListener {
    private TextView p_reset_mobile_number;
    private TextView p_reset_again;
    private EditText p_reset_code_et;
    private EditText p_reset_pwd_et;
    private ImageView p_reset_eye;
    private Button p_reset_button;
    /**
     * Both are set once in the constructor. account goes unchanged into every reset request, and
     * mobile is the fallback when the number label is empty.
     */
    private String mobile;
    private String account;

    @Override
    public FindPassWordMorePresenter createPresenter() {
        return new FindPassWordMorePresenter();
    }

    @Override
    public FindPassWordMoreView createView() {
        return this;
    }

    @Override
    public void initView() {
        // The controls are looked up by name in the dialog's layout, so initView has to run before
        // initEvent and before any click, or those calls meet null fields.
        p_reset_mobile_number = (TextView) thisDialog.PFindViewById("p_reset_mobile_number");
        p_reset_again = (TextView) thisDialog.PFindViewById("p_reset_again");
        p_reset_code_et = (EditText) thisDialog.PFindViewById("p_reset_code_et");
        p_reset_pwd_et = (EditText) thisDialog.PFindViewById("p_reset_pwd_et");
        p_reset_eye = (ImageView) thisDialog.PFindViewById("p_reset_eye");
        p_reset_button = (Button) thisDialog.PFindViewById("p_reset_button");
    }

    @Override
    public void initEvent() {
        p_reset_again.setOnClickListener(this);
        p_reset_eye.setOnClickListener(this);
        p_reset_button.setOnClickListener(this);
    }

    @Override
    public String getContentLayout() {
        return "p_reset_password_check";
    }

    @Override
    protected void goBack() {
        PSDKHelper.getInstance().resetPassWordUI();
    }

    public ResetPassWordCheckUI(String mobile, String account) {
        this.mobile = mobile;
        this.account = account;
        if (p_reset_mobile_number != null) {
            p_reset_mobile_number.setText(mobile);
        }
    }

    @Override
    public void sendCodeSuccess(String msg) {
        PTools.showToast(PSDKHelper.getActivity(), msg);
    }

    @Override
    public void sendCodeFailure() {
        // cancel alone does not run onFinish, so it is called by hand to re-enable the resend
        // label and restore its text after a failed send.
        if (timer != null) {
            timer.cancel();
            timer.onFinish();
        }
    }

    @Override
    public void resetSuccess(String msg) {
        PTools.showToast(PSDKHelper.getActivity(), msg);
        // The dialog closes first, which also stops the timer, and only then does the login UI
        // open.
        dismiss();
        PSDKHelper.getInstance().loginUI();
    }

    @Override
    public void resetFailure() {
        PTools.showToast(PSDKHelper.getActivity(), "密码重置失败");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == p_reset_button.getId()) {
            String code = p_reset_code_et.getText().toString().trim();
            String pwd = p_reset_pwd_et.getText().toString().trim();
            // Both fields are trimmed first, so input made only of spaces counts as empty and no
            // request is sent.
            if (TextUtils.isEmpty(code) || TextUtils.isEmpty(pwd)) {
                PTools.showToast(PSDKHelper.getActivity(), "验证码,新密码不能为空");
                return;
            }
            // The arguments go in the order account, number, new password, then code.
            mPresenter.resetPassword(account, getMobile(), pwd, code);
        } else if (v.getId() == p_reset_eye.getId()) {
            // TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD (129): hidden, so show it.
            if ((InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD) == p_reset_pwd_et.getInputType()) {
                p_reset_pwd_et.setInputType(InputType.TYPE_CLASS_TEXT);
                p_reset_eye.setBackgroundResource(PTools.getResId(PSDKHelper.getActivity(), "drawable", "p_eye_on"));
            } else {
                p_reset_pwd_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                p_reset_eye.setBackgroundResource(PTools.getResId(PSDKHelper.getActivity(), "drawable", "p_eye_off"));
            }
            // Changing the input type can move the cursor, so it is put back after the last
            // character.
            p_reset_pwd_et.setSelection(p_reset_pwd_et.length());
        } else if (v.getId() == p_reset_again.getId()) {
            // The number comes from the server's lookup (it may be masked), so only emptiness is checked.
            String number = getMobile();
            if (timer == null || TextUtils.isEmpty(number)) {
                PTools.showToast(PSDKHelper.getActivity(), "请输入正确的手机号");
                return;
            }
            // The countdown starts and the label is disabled before the request goes out, so
            // repeated taps cannot send twice within 60 seconds; sendCodeFailure releases the
            // label early.
            timer.start();
            p_reset_again.setEnabled(false);
            mPresenter.sendCode(number);
        }
    }

    /** The looked-up number, as shown (and possibly corrected) in p_reset_mobile_number. */
    private String getMobile() {
        String number = p_reset_mobile_number.getText().toString().trim();
        // The trimmed label text wins, and the constructor's mobile is used only when that text is
        // empty.
        return TextUtils.isEmpty(number) ? mobile : number;
    }

    /**
     * 60 s countdown for resending the code.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left come from integer division: 45,800 ms remaining shows 45.
            p_reset_again.setText(Html.fromHtml("<font color=\"#DADADA\">重新发送</font>" + "<font color=\"#549C36\">\n" + millisUntilFinished / 1000 + "</font>"));
        }

        @Override
        public void onFinish() {
            // Besides running when the 60 s end, this is also called by hand from sendCodeFailure
            // and dismiss.
            p_reset_again.setEnabled(true);
            p_reset_again.setText(Html.fromHtml("<font color=\"#549C36\">获取验证码</font>"));
        }
    };

    @Override
    public void dismiss() {
        super.dismiss();
        if (timer != null) {
            // Stopping the timer keeps ticks from updating a closed dialog, and onFinish leaves
            // the label enabled with its default text.
            timer.cancel();
            timer.onFinish();
            timer = null;
        }
    }
}
