/*
 * Binds a mobile number to an account: the user chooses or sees an account name, enters its
 * password, a phone number and an SMS code, and BindingMobilePresenter.binding receives all four.
 * A 60-second CountDownTimer field throttles code requests. Starting it disables the resend text,
 * each tick shows the seconds left, and onFinish enables the text again; sendCodeFailure and
 * dismiss end the countdown early. The constructor and the drop-down both read saved users from
 * PDBHelper and lock the name and password fields for a user whose istemp is "3". backView, the
 * screen name passed in, decides where goBack leads.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalralio.sdk.base.PBase;
import com.jalralio.sdk.callback.PPopCallBack;
import com.jalralio.sdk.common.PDBHelper;
import com.jalralio.sdk.common.PSDKHelper;
import com.jalralio.sdk.custom.AccountPoPuHelper;
import com.jalralio.sdk.model.Message;
import com.jalralio.sdk.model.ServerData;
import com.jalralio.sdk.model.UserInfo;
import com.jalralio.sdk.presenter.BindingMobilePresenter;
import com.jalralio.sdk.utils.PAlertManager;
import com.jalralio.sdk.utils.PTools;
import com.jalralio.sdk.view.BindingMobileView;

import java.util.List;

/**
 * 手机绑定界面
 */

public class BindingMobileUI extends PBase<BindingMobileView, BindingMobilePresenter> implements BindingMobileView, View.OnClickListener {
    private EditText p_binding_mobile_number;
    private ImageView p_binding_eye;
    private EditText p_binding_pwd_et;
    private TextView p_binding_again;
    private EditText p_binding_code_et;
    private Button p_binding_button;
    private ImageView p_binding_drop_down;
    private EditText p_binding_username_et;
    /**
     * Name of the screen that opened this dialog, compared against fixed strings in goBack and in
     * the constructor.
     */
    private String backView;
    /**
     * Passed on unchanged to touristTipUI when going back.
     */
    private ServerData user;
    private RelativeLayout p_binding_rl;
    /**
     * Saved user shown in the form; it is replaced when another user is picked from the drop-down.
     */
    private UserInfo currentUser;
    /**
     * Anchor for the account popup; its current width also sets the popup's width.
     */
    private RelativeLayout p_pop;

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
        p_binding_eye = (ImageView) thisDialog.PFindViewById("p_binding_eye");
        p_binding_pwd_et = (EditText) thisDialog.PFindViewById("p_binding_pwd_et");
        p_binding_again = (TextView) thisDialog.PFindViewById("p_binding_again");
        p_binding_code_et = (EditText) thisDialog.PFindViewById("p_binding_code_et");
        p_binding_button = (Button) thisDialog.PFindViewById("p_binding_button");
        p_binding_drop_down = (ImageView) thisDialog.PFindViewById("p_binding_drop_down");
        p_binding_username_et = (EditText) thisDialog.PFindViewById("p_binding_username_et");
        p_binding_rl = (RelativeLayout) thisDialog.PFindViewById("p_binding_rl");
        p_pop = (RelativeLayout) thisDialog.PFindViewById("p_pop");
    }

    @Override
    public void initEvent() {
        p_binding_eye.setOnClickListener(this);
        p_binding_again.setOnClickListener(this);
        p_binding_button.setOnClickListener(this);
        p_binding_drop_down.setOnClickListener(this);
    }

    @Override
    public String getContentLayout() {
        return "p_binding_mobile";
    }

    @Override
    protected void goBack() {
        // switchUI, loginUI and mobileUI return to the tourist tip with the same user and
        // backView, and bindingUI returns to login. Any other value, payUI included, makes goBack
        // do nothing.
        if ("switchUI".equals(backView) || "loginUI".equals(backView) || "mobileUI".equals(backView)) {
            PSDKHelper.getInstance().touristTipUI(user, backView);
        } else if ("bindingUI".equals(backView)) {
            PSDKHelper.getInstance().loginUI();
        }
    }

    public BindingMobileUI(ServerData user, String backView) {
        this.user = user;
        this.backView = backView;
        //查询所有用户数据
        List<UserInfo> list = PDBHelper.getInstance().selectAll();
        // The form is filled only when at least one saved user exists and the name field is
        // already set; otherwise every field stays empty.
        if (list != null && list.size() > 0 && p_binding_username_et != null) {
            //展示首个用户信息
            currentUser = list.get(0);
            // For istemp "3" the stored password is filled in and the eye, password and name
            // fields are locked, so the binding uses the saved credentials.
            if ("3".equals(currentUser.getIstemp())) {
                p_binding_eye.setVisibility(View.INVISIBLE);
                p_binding_pwd_et.setText(currentUser.getPassword());
                p_binding_pwd_et.setEnabled(false);
                p_binding_username_et.setEnabled(false);
            }

            // When opened from payUI, switchUI, loginUI or mobileUI the account cannot be changed:
            // the drop-down is hidden and the name field is disabled. From bindingUI both stay
            // usable unless the istemp rule above has already locked the name.
            if ("payUI".equals(backView) || "switchUI".equals(backView) || "loginUI".equals(backView) || "mobileUI".equals(backView)) {
                p_binding_drop_down.setVisibility(View.INVISIBLE);
                p_binding_username_et.setEnabled(false);
            }
            p_binding_username_et.setText(currentUser.getAccount());
        }
    }

    @Override
    public void sendCodeSuccess(Message msg) {
        // The server message is always toasted; a non-empty bind text is also shown in an OK
        // dialog that has no callback.
        PTools.showToast(PSDKHelper.getActivity(), msg.msg);
        if (!TextUtils.isEmpty(msg.bind)) {
            PAlertManager.showMessageOK(PSDKHelper.getActivity(), msg.bind, null);
        }
    }

    @Override
    public void sendCodeFailure() {
        // cancel stops the ticks but does not run onFinish, so onFinish is called by hand to
        // restore the resend text and let the user request a code again.
        if (timer != null) {
            timer.cancel();
            timer.onFinish();
        }
    }

    @Override
    public void bindSuccess(String uid) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == p_binding_button.getId()) {
            String MobileNumber = p_binding_mobile_number.getText().toString().trim();
            String UserName = p_binding_username_et.getText().toString().trim();
            String PWD = p_binding_pwd_et.getText().toString().trim();
            String Code = p_binding_code_et.getText().toString().trim();
            // All four trimmed values must be non-empty, so a field holding only spaces counts as
            // empty and blocks the request.
            if (TextUtils.isEmpty(Code) || TextUtils.isEmpty(MobileNumber) || TextUtils.isEmpty(UserName) || TextUtils.isEmpty(PWD)) {
                PTools.showToast(PSDKHelper.getActivity(), "账号,密码,手机号,验证码不能为空");
                return;
            }
            // The arguments go in the order name, password, mobile number, code.
            mPresenter.binding(UserName, PWD, MobileNumber, Code);
        } else if (v.getId() == p_binding_eye.getId()) {
            //如果不显示密码,变成显示密码并修改背景图片
            int inputType = p_binding_pwd_et.getInputType();
            // TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD (129) means the
            // password is hidden; this toggle makes it visible.
            if ((InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD) == inputType) {
                p_binding_pwd_et.setInputType(InputType.TYPE_CLASS_TEXT);
                p_binding_eye.setBackgroundResource(PTools.getResId(PSDKHelper.getActivity(), "drawable", "p_eye_on"));
            } else {
                // Any other input type, including the plain text set above, goes back to hidden
                // password.
                p_binding_pwd_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                p_binding_eye.setBackgroundResource(PTools.getResId(PSDKHelper.getActivity(), "drawable", "p_eye_off"));
            }
            p_binding_pwd_et.setSelection(p_binding_pwd_et.length());
        } else if (v.getId() == p_binding_again.getId()) {
            String MobileNumber = p_binding_mobile_number.getText().toString().trim();
            // After dismiss the timer is null, so a tap here then only shows the wrong-number
            // toast. checkPhoneNumber decides what counts as a valid number.
            if (timer == null || !PTools.checkPhoneNumber(MobileNumber)) {
                PTools.showToast(PSDKHelper.getActivity(), "请输入正确的手机号");
                return;
            }
            // The countdown starts and the text is disabled before the request is sent, so further
            // taps are ignored for 60 seconds unless sendCodeFailure ends the countdown early.
            timer.start();
            p_binding_again.setEnabled(false);
            mPresenter.sendCode(MobileNumber);
        } else if (v.getId() == p_binding_drop_down.getId()) {
            // The saved users are read again on every tap, so the popup reflects the current
            // database contents.
            List<UserInfo> list = PDBHelper.getInstance()
                    .selectAll();
            AccountPoPuHelper.getInstance(PSDKHelper.getActivity())
                    .setData(list)
                    .setWidthPX(p_pop.getWidth())
                    .setCallBack(new PPopCallBack() {
                        @Override
                        public void onClick(UserInfo user) {
                            currentUser = user;
                            // Same istemp rule as the constructor, with an else branch that shows
                            // the eye, clears the password and enables both fields, so any other
                            // picked user must type a password.
                            if ("3".equals(currentUser.getIstemp())) {
                                p_binding_eye.setVisibility(View.INVISIBLE);
                                p_binding_pwd_et.setText(currentUser.getPassword());
                                p_binding_pwd_et.setEnabled(false);
                                p_binding_username_et.setEnabled(false);
                            } else {
                                p_binding_eye.setVisibility(View.VISIBLE);
                                p_binding_pwd_et.setText(null);
                                p_binding_pwd_et.setEnabled(true);
                                p_binding_username_et.setEnabled(true);
                            }
                            // A rotation of 360 degrees draws the arrow the same as 0, its resting
                            // position.
                            p_binding_drop_down.setRotation(360);
                            p_binding_username_et.setText(user.getAccount());
                            p_binding_username_et.setSelection(p_binding_username_et.length());
                        }
                    })
                    .showPopupWindow(p_pop);
        }

    }

    /**
     * The timer runs for 60000 ms and ticks every 1000 ms, and onTick shows whole seconds: 59500
     * ms left shows 59. Both callbacks write to p_binding_again, so initView must run before the
     * timer starts.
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
        // Once the timer is set to null, onClick refuses new code requests and sendCodeFailure
        // does nothing. The account popup is hidden so it does not remain on screen after the
        // dialog closes.
        super.dismiss();
        if (timer != null) {
            timer.cancel();
            timer.onFinish();
            timer = null;
        }
        AccountPoPuHelper.getInstance(PSDKHelper.getActivity()).hidePopupWindow();
    }
}
