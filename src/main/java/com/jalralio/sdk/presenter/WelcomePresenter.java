/*
 * Performs the automatic login on the welcome screen from a stored account, uid, password and
 * session. It then saves the user and sends the view to certification or straight to login.
 * Failures split three ways: server errors with a code under 4000 call autoLoginFailure, transport
 * errors from onError also call autoLoginFailure, and codes of 4000 or more close the view.
 */
package com.jalralio.sdk.presenter;

import android.text.TextUtils;

import com.jalralio.sdk.base.PBasePresenter;
import com.jalralio.sdk.callback.PCallBack;
import com.jalralio.sdk.common.PDBHelper;
import com.jalralio.sdk.model.HttpStatus;
import com.jalralio.sdk.model.ServerData;
import com.jalralio.sdk.net.PRequest;
import com.jalralio.sdk.utils.LogUtils;
import com.jalralio.sdk.view.WelcomeView;
import com.jalralio.thirdsdk.okhttp3.Request;

public class WelcomePresenter extends PBasePresenter<WelcomeView> {
    /**
     * 登入
     */
    public void autoLogin(String account, String uid, String password, String session) {
        LogUtils.d("Point","welcome  start");

        WelcomeView view= getView();
        if(view!=null) {
            // A null or empty password is turned into an empty string, so PRequest.login always
            // receives a non-null password.
            PRequest.login(account, TextUtils.isEmpty(password) ? "" : password, uid, session, new PCallBack<ServerData>() {
                // onRequestBefore and onComplete are overridden with empty bodies and do not call
                // super, so whatever the base callback does at those points does not run for this
                // request.
                @Override
                public void onRequestBefore() {

                }

                @Override
                public void onSuccess(ServerData userInfo) {


                    if (userInfo != null ) {

                        LogUtils.d("Point","welcome success");

                        PDBHelper.getInstance().instert(userInfo.getUserInfo());
                        WelcomeView view = getView();
                        if (view != null) {
                            // No remind check happens here, so a remind flag on the user never
                            // leads to the tourist view from this screen.
                            if (userInfo.getInfant() == null && !TextUtils.isEmpty(userInfo.getIdcard())) {
                                view.loadCertification(userInfo.getUserInfo());

                            } else {
                                view.loginSuccess(userInfo);
                            }
                        }

                    }

                }

                @Override
                public void onFailure(HttpStatus status) {
                    super.onFailure(status);
                    WelcomeView view = getView();
                    if (view != null) {
                        // For example, errorcode 3999 shows autoLoginFailure, while 4000 closes
                        // the view.
                        if (status.getData().getErrorcode() < 4000) {
                            view.autoLoginFailure();
                        } else {
                            view.close();
                        }

                    }
                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onError(Request request, Exception e) {
                    // onError carries the request and the exception rather than a status, and is
                    // handled the same way as a low error code.
                    super.onError(request, e);
                    WelcomeView view = getView();
                    if (view != null) {
                        view.autoLoginFailure();
                    }
                }
            });
        }
    }
}
