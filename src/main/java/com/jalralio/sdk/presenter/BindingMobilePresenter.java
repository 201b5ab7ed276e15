/*
 * Binds a mobile number to an existing account, either by account and password or by uid and
 * session, after sendCode has sent a verification code. Both binding paths call the same
 * PRequest.binding and fill the unused credential pair with empty strings. On success each one
 * overwrites the returned record's account with the mobile number and sets the mobile flag before
 * saving it through PDBHelper. The password path then routes to login or certification; the
 * uid/session path only reports the bound uid.
 */
package com.jalralio.sdk.presenter;

import android.text.TextUtils;

import com.jalralio.sdk.base.PBasePresenter;
import com.jalralio.sdk.callback.PCallBack;
import com.jalralio.sdk.common.PDBHelper;
import com.jalralio.sdk.model.HttpStatus;
import com.jalralio.sdk.model.Message;
import com.jalralio.sdk.model.ServerData;
import com.jalralio.sdk.net.PRequest;
import com.jalralio.sdk.utils.LogUtils;
import com.jalralio.sdk.view.BindingMobileView;

public class BindingMobilePresenter extends PBasePresenter<BindingMobileView> {
    /**
     * 发送验证码
     */
    public void sendCode(String mobile) {
        LogUtils.d("Point","Send code start");

        BindingMobileView view = getView();
        if (view != null) {
            // The "fbind" tag is passed as the code's purpose. A send failure reaches the view
            // through sendCodeFailure after the base handling has run.
            PRequest.sendCode(mobile, "fbind", new PCallBack<Message>() {
                @Override
                public void onSuccess(Message result) {
                    if (result != null) {
                        LogUtils.d("Point","Send code success");
                        BindingMobileView view = getView();
                        if (view != null) {
                            view.sendCodeSuccess(result);
                        }
                    }
                }

                @Override
                public void onFailure(HttpStatus status) {
                    super.onFailure(status);
                    BindingMobileView view = getView();
                    if (view != null) {
                        view.sendCodeFailure();
                    }

                }
            });
        }


    }

    public void binding(final String account, final String password, final String mobile, String code) {
        LogUtils.d("Point","Bindings start");

        BindingMobileView view = getView();
        if (view != null) {
            // PRequest.binding takes account, password, uid, session, mobile and code in that
            // order, so this path leaves uid and session empty.
            PRequest.binding(account, password, "", "", mobile, code, new PCallBack<ServerData>() {
                @Override
                public void onSuccess(ServerData userInfo) {
                    if (userInfo != null) {
                        LogUtils.d("Point","Binding success");
                        // These fields are overwritten before the insert, so the stored record
                        // carries the mobile number as its account and has the mobile flag set.
                        userInfo.setAccount(mobile);
                        userInfo.setIsmobile(true);
                        PDBHelper.getInstance().instert(userInfo.getUserInfo());
                        BindingMobileView view = getView();
                        if (view != null) {
                            // Certification is shown only when the server returned no infant data
                            // and a non-empty idcard. Any other combination logs in directly.
                            if (userInfo.getInfant() == null && !TextUtils.isEmpty(userInfo.getIdcard())) {
                                view.loadCertification(userInfo.getUserInfo());
                            } else {
                                view.loginSuccess(userInfo);
                            }
                        }
                    }
                }
            });

        }

    }

    /**
     * Same request as binding with the credential pair swapped: account and password are empty
     * while uid and session are filled. Success reports only the uid instead of choosing between
     * login and certification.
     */
    public void bindingRebate(String uid, String session, final String mobile, String code) {
        LogUtils.d("Point","Bindings start");

        BindingMobileView view = getView();
        if (view != null) {
            PRequest.binding("", "", uid, session, mobile, code, new PCallBack<ServerData>() {
                @Override
                public void onSuccess(ServerData userInfo) {
                    if (userInfo != null) {
                        LogUtils.d("Point","Binding success");
                        userInfo.setAccount(mobile);
                        userInfo.setIsmobile(true);
                        PDBHelper.getInstance().instert(userInfo.getUserInfo());
                        BindingMobileView view = getView();
                        if (view != null) {
                            view.bindSuccess(userInfo.getUid());
                        }
                    }
                }
            });

        }

    }

}
