/*
 * Runs the phone number login dialog with an SMS verification code. The constructor reads saved
 * accounts and keeps those flagged as mobile. It prefills the first one, hides the drop-down when
 * there are none, hides back when nothing is saved, and hides the guest button when the guest
 * switch is on. Requesting a code starts a 60-second countdown that disables the resend text. A
 * send failure or dismiss stops the countdown and resets the text. Login needs a phone number that
 * passes PTools.checkPhoneNumber and a non-empty code; other links start a guest login or switch
 * to account login.
 */
package com.jalralio.sdk.ui;

import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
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
import com.jalralio.sdk.model.UserInfo;
import com.jalralio.sdk.presenter.MobileRegisterPresenter;
import com.jalralio.sdk.utils.LogUtils;
import com.jalralio.sdk.utils.PTools;
import com.jalralio.sdk.view.MobileRegisterView;

import java.util.ArrayList;
import java.util.List;

public class MobileRegisterUI extends PBase<MobileRegisterView, MobileRegisterPresenter> implements MobileRegisterView, View.OnClickListener {

    private EditText p_register_mobile_et;
    private TextView p_register_mobile_again;
    private EditText p_register_mobile_code_et;
    private Button p_register_mobile_button;
    private TextView p_register_mobile_tourist;
    private TextView p_register_mobile_account;
    private ImageView p_login_drop_down;
    private RelativeLayout p_pop;
    /**
     * Holds the mobile-flagged saved accounts, collected once in the constructor for prefilling.
     * The drop-down builds its own list from the database at click time.
     */
    private List<UserInfo> phoneList;

    @Override
    public MobileRegisterPresenter createPresenter() {
        return new MobileRegisterPresenter();
    }

    @Override
    public MobileRegisterView createView() {
        return this;
    }

    @Override
    public void initView() {
        p_register_mobile_et = (EditText) thisDialog.PFindViewById("p_register_mobile_et");
        p_register_mobile_again = (TextView) thisDialog.PFindViewById("p_register_mobile_again");
        p_register_mobile_code_et = (EditText) thisDialog.PFindViewById("p_register_mobile_code_et");
        p_register_mobile_button = (Button) thisDialog.PFindViewById("p_register_mobile_button");
        p_register_mobile_tourist = (TextView) thisDialog.PFindViewById("p_register_mobile_tourist");

        // This view is looked up by resolving the id name through PTools.getResId and then calling
        // findViewById, unlike the other views.
        p_register_mobile_account = (TextView) thisDialog.findViewById(PTools.getResId(PSDKHelper.getActivity(), "id", "p_register_mobile_account"));
        p_pop = (RelativeLayout) thisDialog.PFindViewById("p_pop");
        p_login_drop_down = (ImageView) thisDialog.PFindViewById("p_login_drop_down");
    }

    @Override
    public void initEvent() {
        p_register_mobile_again.setOnClickListener(this);
        p_register_mobile_button.setOnClickListener(this);
        p_register_mobile_tourist.setOnClickListener(this);
        p_register_mobile_account.setOnClickListener(this);
        p_register_mobile_account.setClickable(true);
        p_register_mobile_account.setFocusable(true);
        p_login_drop_down.setOnClickListener(this);
    }

    @Override
    public String getContentLayout() {
        return "p_register_phone";
    }


    @Override
    protected void goBack() {
        PSDKHelper.getInstance().switchAccountUI();
    }

    public MobileRegisterUI() {

        List<UserInfo> list = PDBHelper.getInstance().selectAll();
        //如果账号列表为空，则隐藏返回按钮
        if (list == null || list.size() <= 0) {
            hideBackButton();
        }

        // The list is created even when nothing is saved, so the size checks below never see null.
        phoneList = new ArrayList<>();

        if (list != null && list.size() > 0) {
            for (UserInfo userInfo : list) {
                if (userInfo.isIsmobile()) {
                    phoneList.add(userInfo);
                }
            }
        }


        if (phoneList.size() > 0) {
            // The first mobile account fills the phone field, and the cursor is placed at the end
            // of its text.
            p_register_mobile_et.setText(phoneList.get(0).getAccount());

            p_register_mobile_et.setSelection(phoneList.get(0).getAccount().length());
        } else {
            if (p_login_drop_down != null) {
                // With no saved mobile accounts, the drop-down is hidden because it would have
                // nothing to show.
                p_login_drop_down.setVisibility(View.GONE);
            }
        }

        if (PSDKHelper.getGuestSwitch()) {
            LogUtils.d("Point", "tourist gone");
            // When getGuestSwitch returns true, the guest login entry is hidden.
            p_register_mobile_tourist.setVisibility(View.GONE);
        }
    }

    @Override
    public void sendCodeSuccess(String Msg) {
        PTools.showToast(PSDKHelper.getActivity(), Msg);
    }

    @Override
    public void sendCodeFailure() {

        // CountDownTimer.cancel does not call onFinish, so onFinish is called by hand to re-enable
        // the resend text and restore its label. Once dismiss has set timer to null, this does
        // nothing.
        if (timer != null) {
            timer.cancel();
            timer.onFinish();
            p_register_mobile_again.setEnabled(true);
        }
    }

    @Override
    public void loginFailure() {
        PTools.showToast(PSDKHelper.getActivity(), "登录失败");
    }

    /**
     * 默认为60秒
     */
    private CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Remaining seconds come from integer division; for example, 45300 ms left shows 45.
            p_register_mobile_again.setText(Html.fromHtml("<font color=\"#DADADA\">重新发送</font><font color=\"#549C36\">\n" + millisUntilFinished / 1000 + "</font>"));
        }

        @Override
        public void onFinish() {
            p_register_mobile_again.setEnabled(true);
            p_register_mobile_again.setText(Html.fromHtml("<font color=\"#549C36\">获取验证码</font>"));
        }
    };

    @Override
    public void onClick(View view) {
        LogUtils.d("Point", this.getClass().getSimpleName() + "_onClick");
        int id = view.getId();
        if (id == p_register_mobile_button.getId()) {
            String phone = p_register_mobile_et.getText().toString().trim();
            String code = p_register_mobile_code_et.getText().toString().trim();
            // A bad phone number and an empty code give the same toast, so the user is not told
            // which check failed.
            if (PTools.checkPhoneNumber(phone) && !TextUtils.isEmpty(code)) {
                mPresenter.mobileLogin(phone, code);
            } else {
                PTools.showToast(PSDKHelper.getActivity(), "手机号或验证码错误");
            }
        } else if (id == p_register_mobile_again.getId()) {
            String phone = p_register_mobile_et.getText().toString().trim();
            if (PTools.checkPhoneNumber(phone)) {
                // The countdown starts as soon as the request is sent, without waiting for the
                // result, and sendCodeFailure undoes it. If timer is already null, the text stays
                // enabled.
                mPresenter.sendCode(phone);
                if (timer != null) {
                    timer.start();
                    p_register_mobile_again.setEnabled(false);
                }
            } else {
                PTools.showToast(PSDKHelper.getActivity(), "请输入正确的手机号");
            }
        } else if (id == p_register_mobile_tourist.getId()) {
            // The guest entry is disabled for 2000 ms so repeated taps cannot start several guest
            // logins at once.
            p_register_mobile_tourist.setClickable(false);

            if (mPresenter != null) {
                mPresenter.defaultLogin();
            }
            // The Handler uses the looper of the thread running onClick, which is the UI thread,
            // so re-enabling the view is allowed there.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    p_register_mobile_tourist.setClickable(true);
                }
            }, 2000);

        } else if (id == p_register_mobile_account.getId()) {
            LogUtils.d("Point", this.getClass().getSimpleName() + "_p_register_mobile_account");
            // Dismissing first stops the countdown before the account login screen opens.
            dismiss();
            PSDKHelper.getInstance().loginUI();
        } else if (id == p_login_drop_down.getId()) {
            // The list is reread from the database on each tap, so accounts saved since the dialog
            // opened appear too.
            List<UserInfo> list = PDBHelper.getInstance().selectAll();

            List<UserInfo> mobileList = new ArrayList<>();

            if (list != null && list.size() > 0) {
                for (UserInfo userInfo : list) {
                    if (userInfo.isIsmobile()) {
                        mobileList.add(userInfo);
                    }
                }
            }


            // The popup opens only when at least one mobile account exists. Otherwise the tap does
            // nothing.
            if (mobileList != null && mobileList.size() > 0) {
                AccountPoPuHelper.getInstance(PSDKHelper.getActivity()).setData(mobileList).setWidthPX(p_pop.getWidth()).setCallBack(new PPopCallBack() {
                    @Override
                    public void onClick(UserInfo user) {
                        // Only the phone number is filled, since this screen logs in with a code
                        // rather than a saved password.
                        if (user != null) {
                            p_register_mobile_et.setText(user.getAccount());
                            p_register_mobile_et.setSelection(p_register_mobile_et.length());
                        }
                    }
                }).
                        showPopupWindow(p_pop);
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The countdown is cancelled and reset, and timer is then set to null, so later
        // sendCodeFailure calls or resend clicks skip it.
        if (timer != null) {
            timer.cancel();
            timer.onFinish();
            timer = null;
        }
    }
}
