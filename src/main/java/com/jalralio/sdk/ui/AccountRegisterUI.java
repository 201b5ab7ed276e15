/*
 * Shows the account registration dialog and hands the entered account and password to
 * AccountRegisterPresenter. Each time the dialog is shown it asks the presenter for a guest
 * account, and guestSuccess fills both fields when the presenter calls back with non-empty values.
 * The presenter reports a failure through registerFailure, which only reveals the refresh icon;
 * tapping that icon hides it and repeats the guest request. initView must run before initEvent,
 * because initEvent uses the fields that initView looks up. Going back opens the login dialog.
 */
package com.jalralio.sdk.ui;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalralio.sdk.base.PBase;
import com.jalralio.sdk.common.PSDKHelper;
import com.jalralio.sdk.presenter.AccountRegisterPresenter;
import com.jalralio.sdk.utils.PTools;
import com.jalralio.sdk.view.AccountRegisterView;

/**
 * 账号注册UI;
 */
public class AccountRegisterUI extends PBase<AccountRegisterView, AccountRegisterPresenter> implements AccountRegisterView, View.OnClickListener {

    private EditText p_register_account_et;
    private EditText p_register_password_et;
    private Button p_register_button;
    private ImageView p_register_eye;
    private CheckBox p_register_cb;
    private TextView p_register_agree;
    private TextView p_register_user_protocol;
    private TextView p_register_user_yinsi;
    private ImageView p_account_refresh;

    @Override
    public AccountRegisterPresenter createPresenter() {
        return new AccountRegisterPresenter();
    }

    @Override
    public AccountRegisterView createView() {
        // The dialog is also the view the presenter reports to, so registerFailure and
        // guestSuccess are called on this same object.
        return this;
    }

    @Override
    public void initView() {
        // Views are looked up by resource name through the dialog, so each string must match an id
        // in the p_register_account layout, and each cast assumes that view's type.
        p_register_account_et = (EditText) thisDialog.PFindViewById("p_register_account_et");
        p_register_password_et = (EditText) thisDialog.PFindViewById("p_register_password_et");
        p_register_button = (Button) thisDialog.PFindViewById("p_register_button");
        p_register_eye = (ImageView) thisDialog.PFindViewById("p_register_eye");
        p_register_cb = (CheckBox) thisDialog.PFindViewById("p_register_cb");
        p_register_agree = (TextView) thisDialog.PFindViewById("p_register_agree");
        p_register_user_protocol = (TextView) thisDialog.PFindViewById("p_register_user_protocol");
        p_register_user_yinsi = (TextView) thisDialog.PFindViewById("p_register_user_yinsi");
        p_account_refresh = (ImageView) thisDialog.PFindViewById("p_account_refresh");
    }

    @Override
    public void initEvent() {
        p_register_button.setOnClickListener(this);
        p_register_eye.setOnClickListener(this);
        p_register_agree.setOnClickListener(this);
        p_register_user_protocol.setOnClickListener(this);
        p_register_user_yinsi.setOnClickListener(this);
        p_account_refresh.setOnClickListener(this);
    }

    @Override
    public String getContentLayout() {
        return "p_register_account";
    }

    @Override
    protected void goBack() {
        PSDKHelper.getInstance().loginUI();
    }

    public void show() {
        // The guest request is sent after the base show, so every opening of the dialog asks for a
        // fresh guest account, which then arrives in guestSuccess.
        super.show();
        mPresenter.getGuestInfo();
    }

    @Override
    public void registerFailure(String Msg) {
        // The failure message is not displayed; only the retry icon appears. The null check covers
        // a callback that arrives before initView has run.
        if (p_account_refresh != null) {
            p_account_refresh.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void guestSuccess(String account, String password) {
        // Both values must be non-empty, or the fields keep what they already hold. The cursor
        // goes to the end of the account: an 8-character account gives selection 8.
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            p_register_account_et.setText(account);
            p_register_account_et.setSelection(account.length());
            p_register_password_et.setText(password);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == p_register_button.getId()) {
            // Both values are trimmed, so "abc " is sent as "abc"; no emptiness check is made
            // here.
            String account = p_register_account_et.getText().toString().trim();
            String password = p_register_password_et.getText().toString().trim();
            // Registration is sent only while the checkbox is ticked; otherwise a toast asks the
            // user to accept both agreements.
            if (!p_register_cb.isChecked()) {
                PTools.showToast(PSDKHelper.getActivity(), "请阅读并同意《服务协议》《隐私协议》");
            } else if (mPresenter != null) {
                mPresenter.accountRegister(account, password);
            }
        } else if (v.getId() == p_register_eye.getId()) {
            //点击眼睛,控制输入框文字显示或者隐藏
            int inputType = p_register_password_et.getInputType();
            // TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD (129) means the
            // password is hidden; this toggle makes it visible.
            if ((InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD) == inputType) {
                p_register_password_et.setInputType(InputType.TYPE_CLASS_TEXT);
                // The eye drawable is looked up by name at runtime, so p_eye_on and p_eye_off must
                // exist as drawables.
                p_register_eye.setBackgroundResource(PTools.getResId(PSDKHelper.getActivity(), "drawable", "p_eye_on"));
            } else {
                // Any other input type, including the plain-text type set above, goes back to
                // hidden password.
                p_register_password_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                p_register_eye.setBackgroundResource(PTools.getResId(PSDKHelper.getActivity(), "drawable", "p_eye_off"));
            }
            // The cursor is moved back to the end of the password after each toggle.
            p_register_password_et.setSelection(p_register_password_et.length());
        } else if (v.getId() == p_register_cb.getId() || v.getId() == p_register_agree.getId()) {
            // Tapping the agreement text flips the checkbox, so the text behaves like part of the
            // box.
            if (p_register_cb.isChecked()) {
                p_register_cb.setChecked(false);
            } else {
                p_register_cb.setChecked(true);
            }
        } else if (v.getId() == p_register_user_protocol.getId()) {
            try {
                // The page URL is the base URL from PSDKHelper.getPAYUrl plus a fixed page name;
                // any exception is printed and the dialog stays as it is.
                PSDKHelper.getInstance().loadUrl(PSDKHelper.getPAYUrl() + "/userprotocol.html");
            } catch (Exception e) {
                if (e != null) {
                    e.printStackTrace();
                }
            }
        } else if (v.getId() == p_register_user_yinsi.getId()) {
            try {
                PSDKHelper.getInstance().loadUrl(PSDKHelper.getPAYUrl() + "/private.html");
            } catch (Exception e) {
                if (e != null) {
                    e.printStackTrace();
                }
            }
        } else if (v.getId() == p_account_refresh.getId()) {
            // The icon stays hidden while the new guest request runs, and registerFailure shows it
            // again if that request fails.
            if (p_account_refresh != null) {
                p_account_refresh.setVisibility(View.INVISIBLE);
            }
            mPresenter.getGuestInfo();
        }
    }
}
