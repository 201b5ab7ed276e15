/*
 * First step of password recovery: looks up which mobile number is bound to an account or phone
 * number, then passes the mobile, the username and the server message to the view.
 */
package com.jalralio.sdk.presenter;

import android.text.TextUtils;

import com.jalralio.sdk.base.PBasePresenter;
import com.jalralio.sdk.callback.PCallBack;
import com.jalralio.sdk.model.BindingInfo;
import com.jalralio.sdk.net.PRequest;
import com.jalralio.sdk.utils.LogUtils;
import com.jalralio.sdk.view.FindPassWordView;

public class FindPassWordPresenter extends PBasePresenter<FindPassWordView> {
    public void checkBindStatus(String account) {
        FindPassWordView view = getView();
        if (view != null) {
            // Empty input is rejected locally with a message and no request is sent. A null lookup
            // result or a detached view leaves the view untouched.
            if (TextUtils.isEmpty(account)) {

                view.checkBindFailure("请输入正确的登录账号/手机号");
            } else {
                LogUtils.d("Point","Check the start of the phone");
                PRequest.getMobileNumber(account, new PCallBack<BindingInfo>() {
                    @Override
                    public void onSuccess(BindingInfo result) {
                        FindPassWordView view = getView();
                        if (result != null && view != null) {
                            view.checkBindingSuccess(result.mobile_phone, result.username, result.msg);
                        }
                    }
                });

            }
        }
    }
}
