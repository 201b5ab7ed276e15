/*
 * Warns a guest player about their account. From here they can bind a mobile number or carry on
 * logging in as a guest. backView names the screen that opened this tip. goBack uses it to return
 * there, and the binding screen receives it as well. The continue link finishes the login through
 * the inherited loginSuccess with the stored ServerData.
 */
package com.jalralio.sdk.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalralio.sdk.base.PBase;
import com.jalralio.sdk.common.PSDKHelper;
import com.jalralio.sdk.model.ServerData;
import com.jalralio.sdk.presenter.TouristTipPresenter;
import com.jalralio.sdk.view.TouristTipView;

public class TouristTipUI extends PBase<TouristTipView,TouristTipPresenter> implements TouristTipView, View.OnClickListener {

    private TextView p_tip_tv;
    private Button p_tips_button;
    private TextView p_tips_continue;

    private ServerData user;
    /**
     * The known values are "loginUI", "switchUI" and "mobileUI". With any other value, including
     * null, goBack only closes the dialog.
     */
    private String backView;

    @Override
    protected TouristTipPresenter createPresenter() {
        return new TouristTipPresenter();
    }

    @Override
    protected TouristTipView createView() {
        return this;
    }

    @Override
    protected void initView() {
        p_tip_tv = (TextView) thisDialog.PFindViewById("p_tip_tv");
        p_tips_button = (Button) thisDialog.PFindViewById("p_tips_button");
        p_tips_continue = (TextView) thisDialog.PFindViewById("p_tips_continue");

    }

    @Override
    protected void initEvent() {
        p_tip_tv.setOnClickListener(this);
        p_tips_button.setOnClickListener(this);
        p_tips_continue.setOnClickListener(this);
    }

    @Override
    protected String getContentLayout() {
        return "p_tourist_tip";
    }

    @Override
    protected void goBack() {
        dismiss();
        if ("loginUI".equals(backView)) {
            PSDKHelper.getInstance().loginUI();
        }else if ("switchUI".equals(backView)) {
            PSDKHelper.getInstance().switchAccountUI();
        }else if ("mobileUI".equals(backView)) {
            PSDKHelper.getInstance().mobileRegisterUI();
        }
    }

    public TouristTipUI(ServerData user,String backView) {
        this.user = user;
        this.backView = backView;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // A tap on the tip text is wired up but does nothing.
        if (id == p_tip_tv.getId()) {

        }
        else if (id == p_tips_button.getId()) {
            dismiss();
            PSDKHelper.getInstance().bindingMobileUI(user,backView); //绑定手机号码
        }
        else if (id == p_tips_continue.getId()) {

            // Without a user, continue does nothing and the dialog stays open.
            if (user!=null) {
                loginSuccess(user);
            }
        }
    }
}
