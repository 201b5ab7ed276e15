/*
 * Second step of password recovery: sends a verification code to a mobile number, then resets the
 * password using the account, the mobile, the new password and that code. Each callback re-fetches
 * the view and drops the result if the view has detached.
 */
package com.jalralio.sdk.presenter;

import com.jalralio.sdk.base.PBasePresenter;
import com.jalralio.sdk.callback.PCallBack;
import com.jalralio.sdk.model.HttpStatus;
import com.jalralio.sdk.model.Message;
import com.jalralio.sdk.model.UserEntity;
import com.jalralio.sdk.net.PRequest;
import com.jalralio.sdk.utils.LogUtils;
import com.jalralio.sdk.view.FindPassWordMoreView;

public class FindPassWordMorePresenter extends PBasePresenter<FindPassWordMoreView> {
    public void sendCode(String mobile) {
        LogUtils.d("Point","Send code start");
        FindPassWordMoreView view = getView();
        if (view != null) {
            // The "find" tag is sent as the code's purpose. A null result with a live view
            // produces no call at all, while a request failure calls sendCodeFailure after the
            // base handling.
            PRequest.sendCode(mobile, "find", new PCallBack<Message>() {
                @Override
                public void onSuccess(Message result) {
                    FindPassWordMoreView view = getView();
                    if (result != null && view != null) {
                        view.sendCodeSuccess(result.msg);
                    }
                }

                @Override
                public void onFailure(HttpStatus status) {
                    super.onFailure(status);
                    FindPassWordMoreView view = getView();
                    if (view != null) {
                        view.sendCodeFailure();
                    }

                }
            });

        }
    }

    public void resetPassword(String account, String mobile, String password, String code) {
        LogUtils.d("Point","reset start");

        FindPassWordMoreView view = getView();
        if (view != null) {
            // PRequest.resetPassword takes password before mobile, the reverse of this method's
            // parameter order. A null body on success is reported as resetFailure. Request
            // failures get only the base callback's handling, since onFailure is not overridden
            // here.
            PRequest.resetPassword(account, password, mobile, code, new PCallBack<UserEntity>() {
                @Override
                public void onSuccess(UserEntity result) {
                    FindPassWordMoreView view = getView();
                    if (view != null) {
                        if (result != null) {
                            LogUtils.d("Point","reset success");
                            view.resetSuccess("密码重置成功,请重新登录");
                        } else {
                            view.resetFailure();
                        }
                    }
                }
            });

        }
    }
}
