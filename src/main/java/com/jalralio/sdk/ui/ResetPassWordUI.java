/*
 * Asks for the account whose password should be reset, checks through FindPassWordPresenter
 * whether it is bound to a mobile number, and on success hands the mobile number and account to
 * the verification screen. The button click sends the trimmed text to checkBindStatus. The
 * presenter answers with checkBindingSuccess or checkBindFailure. On failure only a toast appears
 * and the dialog stays open for another try.
 */
package com.jalralio.sdk.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jalralio.sdk.base.PBase;
import com.jalralio.sdk.common.PSDKHelper;
import com.jalralio.sdk.presenter.FindPassWordPresenter;
import com.jalralio.sdk.utils.PTools;
import com.jalralio.sdk.view.FindPassWordView;

public class ResetPassWordUI extends PBase<FindPassWordView,FindPassWordPresenter> implements FindPassWordView, View.OnClickListener {

    private EditText p_reset_account_et;
    private Button p_reset_button;
    private String account;

    @Override
    public FindPassWordPresenter createPresenter() {
        return new FindPassWordPresenter();
    }

    @Override
    public FindPassWordView createView() {
        return this;
    }

    @Override
    public void initView() {
        p_reset_account_et = (EditText) thisDialog.PFindViewById("p_reset_account_et");
        p_reset_button = (Button) thisDialog.PFindViewById("p_reset_button");
    }

    @Override
    public void initEvent() {
        p_reset_button.setOnClickListener(this);
    }

    @Override
    public String getContentLayout() {
        return "p_reset_password";
    }

    @Override
    protected void goBack() {
        // Going back returns to the login screen.
        PSDKHelper.getInstance().loginUI();
    }

    @Override
    public void checkBindingSuccess(String mobile,String account,String msg) {
        PTools.showToast(PSDKHelper.getActivity(),msg);
        // This dialog closes before the verification screen opens, so only one of them is on
        // screen.
        dismiss();
        PSDKHelper.getInstance().resetPassWordCheckUI(mobile,account);
    }

    @Override
    public void checkBindFailure(String msg) {
        PTools.showToast(PSDKHelper.getActivity(),msg);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == p_reset_button.getId()) {
            account = p_reset_account_et.getText().toString().trim();
            mPresenter.checkBindStatus(account);
        }
    }
}
