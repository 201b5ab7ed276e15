/*
 * Runs the account and password login dialog. Saved accounts come from PDBHelper: the constructor
 * can prefill the first one, and the drop-down lists them all in a popup that fills both fields.
 * The login button passes the trimmed fields to the presenter. The reset-password, bind-mobile and
 * register links each open their screen and then dismiss this dialog. Back opens the mobile
 * register screen, and editing the user name clears the password so a saved password is not reused
 * with another account.
 */
package com.jalralio.sdk.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.jalralio.sdk.presenter.LoginPresenter;
import com.jalralio.sdk.utils.PTools;
import com.jalralio.sdk.view.LoginView;

import java.util.List;

public class LoginUI extends PBase<LoginView, LoginPresenter> implements LoginView, View.OnClickListener, View.OnLongClickListener {
    private EditText p_login_username_et;
    private EditText p_login_password_et;
    private Button p_login_button;
    private TextView p_login_find_password;
    private ImageView p_login_drop_down;
    private TextView p_login_register_tv;
    private TextView p_login_binding_tv;
    private RelativeLayout p_pop;

    private int count = 1;
    private int c = 0;

    public LoginUI() {
        // The first saved account is used for prefilling. An empty saved password becomes "" in
        // the password field.
        List<UserInfo> list = PDBHelper.getInstance().selectAll();
        if (list != null && list.size() > 0) {
            // Prefilling happens only if the views already exist when the constructor body runs.
            // Otherwise the fields start empty.
            if (p_login_username_et != null) {
                p_login_username_et.setText(list.get(0).getAccount());
                p_login_username_et.setSelection(list.get(0).getAccount().length());
                p_login_password_et.setText(TextUtils.isEmpty(list.get(0).getPassword()) ? "" : list.get(0).getPassword());
            }
        }
    }

    @Override
    public LoginPresenter createPresenter() {
        return new LoginPresenter();
    }

    @Override
    public LoginView createView() {
        return this;
    }

    @Override
    public void initView() {

        p_login_username_et = (EditText) thisDialog.PFindViewById("p_login_username_et");
        p_login_password_et = (EditText) thisDialog.PFindViewById("p_login_password_et");
        p_login_button = (Button) thisDialog.PFindViewById("p_login_button");
        p_login_drop_down = (ImageView) thisDialog.PFindViewById("p_login_drop_down");
        p_login_find_password = (TextView) thisDialog.PFindViewById("p_login_find_password");
        p_login_register_tv = (TextView) thisDialog.PFindViewById("p_login_register_tv");
        p_login_binding_tv = (TextView) thisDialog.PFindViewById("p_login_binding_tv");
        p_pop = (RelativeLayout) thisDialog.PFindViewById("p_pop");
    }

    @Override
    public void initEvent() {
        p_login_button.setOnClickListener(this);
        p_login_drop_down.setOnClickListener(this);
        p_login_find_password.setOnClickListener(this);

        p_login_register_tv.setOnClickListener(this);
        p_login_register_tv.setClickable(true);
        // The register link is made clickable and focusable so it reacts to taps and focus like a
        // button.
        p_login_register_tv.setFocusable(true);

        p_login_binding_tv.setOnClickListener(this);

        p_login_username_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every change to the user name, including typing, deleting or setText, empties
                // the password before the change is applied.
                p_login_password_et.setText("");
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    protected void goBack() {
        // Back opens the mobile register screen. This dialog is not dismissed here.
        PSDKHelper.getInstance().mobileRegisterUI();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == p_login_find_password.getId()) {
            PSDKHelper.getInstance().resetPassWordUI();
            // The reset screen is opened first and this dialog is dismissed after it.
            dismiss();
        } else if (id == p_login_button.getId()) {
            String userName = p_login_username_et.getText().toString().trim();
            String passWord = p_login_password_et.getText().toString().trim();
            if (mPresenter != null) {
                // No local empty check is made, so blank values still reach the presenter.
                mPresenter.login(userName, passWord);
            }
        } else if (id == p_login_drop_down.getId()) {
            List<UserInfo> list = PDBHelper.getInstance().selectAll();
            // The popup is sized to p_pop's current width in pixels and anchored to it. The list
            // goes to the popup as selectAll returned it.
            AccountPoPuHelper.getInstance(PSDKHelper.getActivity()).setData(list).setWidthPX(p_pop.getWidth()).setCallBack(new PPopCallBack() {
                @Override
                public void onClick(UserInfo user) {
                    // The account must be set before the password. Setting the account fires the
                    // watcher, which clears the password, so the reverse order would leave the
                    // password empty.
                    p_login_username_et.setText(user.getAccount());
                    p_login_username_et.setSelection(p_login_username_et.length());
                    p_login_password_et.setText(TextUtils.isEmpty(user.getPassword()) ? "" : user.getPassword());
                }
            }).
                    showPopupWindow(p_pop);
        } else if (id == p_login_binding_tv.getId()) {
            PSDKHelper.getInstance().bindingMobileUI(null, "bindingUI");
            dismiss();
        } else if (id == p_login_register_tv.getId()) {
            PSDKHelper.getInstance().accountRegisterUI();
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The account popup is hidden along with the dialog so it does not stay on screen
        // afterwards.
        AccountPoPuHelper.getInstance(PSDKHelper.getActivity()).hidePopupWindow();
    }

    @Override
    public boolean onLongClick(View view) {
        PTools.showToast(PSDKHelper.getActivity(), "版本号等待开发");
        // Only a toast is shown, and false leaves the long press unconsumed.
        return false;
    }

    public String getContentLayout() {
        return "p_account_login";
    }
}
